package com.tallator.wifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.database.model.NetworkInfoModel;

import java.util.ArrayList;

/**
 * Rows come from mFilterList. mDataList keeps every network so filter() can rebuild the visible
 * subset. Positions always index mFilterList.
 */
public class ListingBackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NetworkInfoModel> mDataList, mFilterList;
    private Context mContext;

    /**
     * Only the list is new. The model objects are shared with dataList, so checked state set here
     * shows on the caller's items.
     */
    public ListingBackupAdapter(Context context, ArrayList<NetworkInfoModel> dataList) {
        mDataList = dataList;
        mFilterList = new ArrayList<>();

        mFilterList.addAll(mDataList);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_prepare_backup_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetworkInfoModel model = mFilterList.get(position);

        ViewHolder viewHolder = (ViewHolder)holder;

        // setBackground exists only from API 16. Older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < 16) {
            viewHolder.imageViewStatus.setBackgroundDrawable(null);
        } else {
            viewHolder.imageViewStatus.setBackground(null);
        }

        // Statuses 1 and 3 share one icon, 2 shows the active icon, and anything else shows none.
        if(model.getStatus() == 1 || model.getStatus() == 3) {
            viewHolder.imageViewStatus.setImageResource(R.drawable.ic_wifi);
        } else if(model.getStatus() == 2) {
            viewHolder.imageViewStatus.setImageResource(R.drawable.ic_wifi_active);
        } else {
            viewHolder.imageViewStatus.setImageBitmap(null);
        }

        viewHolder.textViewName.setText(model.getSsid());

        // Only null falls back to no_password. An empty password is shown as an empty line.
        viewHolder.textViewPsk.setText(model.getPsk() != null ? model.getPsk() : mContext.getString(R.string.no_password));

        if(model.getSource() == Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
            viewHolder.imageViewSource.setImageResource(R.drawable.ic_cloud_download_black_24dp);
            viewHolder.imageViewSource.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else if(model.getSource() == Constant.WifiSource.RESTORED_LOCAL.getValue()) {
            viewHolder.imageViewSource.setImageResource(R.drawable.ic_sd_card_black_24dp);
            viewHolder.imageViewSource.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            // Resource 0 clears the icon left over from a recycled row.
            viewHolder.imageViewSource.setImageResource(0);
        }

        // When the state changes, this fires onCheckedChanged, which writes the same value back to
        // this row's model.
        viewHolder.checkBoxCheck.setChecked(model.isPrepareChecked());

        // Reset first, because a recycled row may still be red. A row turns red only when it
        // equals the next row, so only adjacent equal rows are marked and the last of a pair is
        // not.
        viewHolder.containerView.setBackgroundResource(android.R.color.transparent);
        // hightlight the row when dupplicate
        if (position + 1 < mFilterList.size()) {
            NetworkInfoModel nextModel = mFilterList.get(position + 1);

            if(model.equals(nextModel)) {
                viewHolder.containerView.setBackgroundResource(android.R.color.holo_red_light);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList != null ? mFilterList.size() : 0;
    }

    public interface ListingBackupAdapterListener {

    }

    /**
     * Only rows in the current filter count. Checked rows hidden by filter() are left out.
     */
    public ArrayList<NetworkInfoModel> getBackupList() {
        ArrayList<NetworkInfoModel> backupList = new ArrayList<>();
        for(NetworkInfoModel model : mFilterList) {
            if(model.isPrepareChecked()) {
                backupList.add(model);
            }
        }
        return backupList;
    }

    /**
     * Only visible rows change, and nothing is notified; the caller must refresh the view.
     */
    public void checkAll(boolean isCheck) {
        for(NetworkInfoModel model : mFilterList) {
            model.setPrepareChecked(isCheck);
        }
    }

    /**
     * sourceSum is either one source value or a sum of several, e.g. 11 means device plus
     * local and 111 means all three. Any other value must equal a source exactly, so 0 gives an
     * empty list. The caller must notify the adapter afterwards.
     */
    public void filter(int sourceSum) {
        mFilterList.clear();

        for(NetworkInfoModel model : mDataList) {
            if(sourceSum == Constant.WifiSource.CURRENT_DEVICE.getValue() + Constant.WifiSource.RESTORED_LOCAL.getValue() + Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                if(model.getSource() == Constant.WifiSource.CURRENT_DEVICE.getValue() || model.getSource() == Constant.WifiSource.RESTORED_LOCAL.getValue() || model.getSource() == Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                    mFilterList.add(model);
                }
            } else if(sourceSum == Constant.WifiSource.CURRENT_DEVICE.getValue() + Constant.WifiSource.RESTORED_LOCAL.getValue()) {
                if(model.getSource() == Constant.WifiSource.CURRENT_DEVICE.getValue() || model.getSource() == Constant.WifiSource.RESTORED_LOCAL.getValue()) {
                    mFilterList.add(model);
                }
            } else if(sourceSum == Constant.WifiSource.CURRENT_DEVICE.getValue() + Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                if(model.getSource() == Constant.WifiSource.CURRENT_DEVICE.getValue() || model.getSource() == Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                    mFilterList.add(model);
                }
            } else if(sourceSum == Constant.WifiSource.RESTORED_LOCAL.getValue() + Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                if(model.getSource() == Constant.WifiSource.RESTORED_LOCAL.getValue() || model.getSource() == Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
                    mFilterList.add(model);
                }
            } else if(model.getSource() == sourceSum) {
                mFilterList.add(model);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        LinearLayout containerView;
        ImageView imageViewStatus;
        TextView textViewName;
        TextView textViewPsk;
        CheckBox checkBoxCheck;
        ImageView imageViewSource;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            containerView = (LinearLayout) view.findViewById(R.id.view_container);
            imageViewStatus = (ImageView) view.findViewById(R.id.image_view_status);
            textViewName = (TextView) view.findViewById(R.id.text_view_name);
            textViewPsk = (TextView) view.findViewById(R.id.text_view_psk);
            checkBoxCheck = (CheckBox) view.findViewById(R.id.check_box_check);
            imageViewSource = (ImageView) view.findViewById(R.id.image_view_source);

            checkBoxCheck.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // getAdapterPosition indexes mFilterList, the list on screen.
            mFilterList.get(getAdapterPosition()).setPrepareChecked(isChecked);
        }

        /**
         * A click anywhere on the row toggles the checkbox. setChecked already triggers
         * onCheckedChanged, so the model is then set again with the same value.
         */
        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box_check);

            checkBox.setChecked(!checkBox.isChecked());


            mFilterList.get(getAdapterPosition()).setPrepareChecked(checkBox.isChecked());
        }
    }
}
