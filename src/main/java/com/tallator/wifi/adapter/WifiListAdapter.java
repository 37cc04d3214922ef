package com.tallator.wifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.database.model.NetworkInfoModel;

import java.util.ArrayList;

/**
 * Shows dataList as given, without a copy, so the caller's later changes appear once it notifies.
 */
public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NetworkInfoModel> mDataList;
    private Context mContext;
    private WifiListAdapterListener mListener;

    /**
     * Only one listener is kept. A new one replaces the previous.
     */
    public void addWifiListAdapterListener(WifiListAdapterListener listener) {
        mListener = listener;
    }

    public WifiListAdapter(Context context, ArrayList<NetworkInfoModel> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_wifi_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetworkInfoModel model = mDataList.get(position);

        ViewHolder viewHolder = (ViewHolder)holder;

        // The connecting animation lives in the background, so this clears it before a recycled
        // row shows another status.
        if(Build.VERSION.SDK_INT < 16) {
            viewHolder.imageViewStatus.setBackgroundDrawable(null);
        } else {
            viewHolder.imageViewStatus.setBackground(null);
        }

        // 1 and 2 come from ProcessStatus. Their sum, 3, marks a connection in progress.
        if(model.getStatus() == Constant.ProcessStatus.SUCCESS.getValue()) {
            viewHolder.imageViewStatus.setImageResource(R.drawable.ic_wifi);
        } else if(model.getStatus() == Constant.ProcessStatus.FAIL.getValue()) {
            viewHolder.imageViewStatus.setImageResource(R.drawable.ic_wifi_active);
        } else if(model.getStatus() == Constant.ProcessStatus.FAIL.getValue() + Constant.ProcessStatus.SUCCESS.getValue()) { // step 3, connecting
            initConnectingBitmap(viewHolder.imageViewStatus);
        } else {
            viewHolder.imageViewStatus.setImageBitmap(null);
        }

        viewHolder.textViewName.setText(model.getSsid());
        // Null or empty key management shows "unknown". An empty password shows no_password.
        viewHolder.textViewKeyMgmt.setText(TextUtils.isEmpty(model.getKeyMgmt()) ? mContext.getString(R.string.unknown) : model.getKeyMgmt());
        viewHolder.textViewPsk.setText(TextUtils.isEmpty(model.getPsk()) ? mContext.getString(R.string.no_password) : model.getPsk());

        if(model.getSource() == Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue()) {
            viewHolder.imageViewSource.setImageResource(R.drawable.ic_cloud_download_black_24dp);
            viewHolder.imageViewSource.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else if(model.getSource() == Constant.WifiSource.RESTORED_LOCAL.getValue()) {
            viewHolder.imageViewSource.setImageResource(R.drawable.ic_sd_card_black_24dp);
            viewHolder.imageViewSource.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            viewHolder.imageViewSource.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Loops four frames of 100 ms each, a 400 ms cycle. Each frame must be a bitmap drawable or
     * the casts throw. Each bind builds a new animation.
     */
    private void initConnectingBitmap(ImageView imageView) {
        // The foreground image is cleared so the background animation is visible.
        imageView.setImageBitmap(null);

        BitmapDrawable frame1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_wifi_connecting_state_1);
        BitmapDrawable frame2 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_wifi_connecting_state_2);
        BitmapDrawable frame3 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_wifi_connecting_state_3);
        BitmapDrawable frame4 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_wifi_connecting_state_4);
        AnimationDrawable anim= new AnimationDrawable();
        anim.addFrame(frame1, 100);
        anim.addFrame(frame2, 100);
        anim.addFrame(frame3, 100);
        anim.addFrame(frame4, 100);
        anim.setOneShot(false);

        if(Build.VERSION.SDK_INT < 16) {
            imageView.setBackgroundDrawable(anim);
        } else {
            imageView.setBackground(anim);
        }

        // start() does nothing while the animation is running, so stopping first makes it restart
        // from frame one.
        anim.stop();
        anim.start();
    }

    public interface WifiListAdapterListener {
        void onItemClick(int position);

        void onItemWifiClick(int position);
    }

    /**
     * A tap on the status icon goes to onItemWifiClick. A tap anywhere else on the row goes to
     * onItemClick.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageViewStatus;
        TextView textViewName;
        TextView textViewKeyMgmt;
        TextView textViewPsk;
        Toolbar toolBar;
        ImageView imageViewSource;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            imageViewStatus = (ImageView) view.findViewById(R.id.image_view_status);
            textViewName = (TextView) view.findViewById(R.id.text_view_name);
            textViewKeyMgmt = (TextView) view.findViewById(R.id.text_view_key_mgmt);
            textViewPsk = (TextView) view.findViewById(R.id.text_view_psk);
            toolBar = (Toolbar) view.findViewById(R.id.toolbar);
            imageViewSource = (ImageView) view.findViewById(R.id.image_view_source);

            imageViewStatus.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if(mListener != null) {
                switch (v.getId()) {
                    case R.id.image_view_status:
                        mListener.onItemWifiClick(getPosition());
                        break;
                    default:
                        mListener.onItemClick(getPosition());
                        break;
                }
            }
        }
    }
}
