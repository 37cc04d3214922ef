package com.tallator.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallator.wifi.R;

/**
 * Rows of the left drawer: names and iconIds are parallel arrays of string and drawable ids.
 */
public class ActionLeftAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mNames;
    private int[] mIconIds;

    public ActionLeftAdapter(Context context, int[] names, int[] iconIds) {
        mContext = context;
        mNames = names;
        mIconIds = iconIds;
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_action_left_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image_view_icon)).setImageResource(mIconIds[position]);
        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(mNames[position]);
        return convertView;
    }
}
