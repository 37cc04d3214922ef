package com.tallator.wifi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallator.wifi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the file browser dialog: one file or folder a row, shown by name.
 */
public class FileBrowserAdapterV2 extends BaseAdapter {

    private Activity mContext;
    private ArrayList<File> mFileList;

    public FileBrowserAdapterV2(Activity context) {
        mContext = context;
    }

    /**
     * A null list (an unreadable folder) shows no rows.
     */
    public void setData(ArrayList<File> fileList) {
        mFileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileList != null ? mFileList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_file_browser_item, parent, false);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.text_view_name);
        textViewName.setText(mFileList.get(position).getName());
        return convertView;
    }
}
