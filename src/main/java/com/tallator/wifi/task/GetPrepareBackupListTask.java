/*
 * Collects the networks to back up on a background thread by joining DataHolder's device list and
 * restored list, then hands the merged list to the listener on the main thread.
 */
package com.tallator.wifi.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.DataHolder;

import java.util.ArrayList;

public class GetPrepareBackupListTask extends Thread {

	public static final String TAG = GetPrepareBackupListTask.class
			.getSimpleName();

	private Activity mContext;
	private Handler mHandler;
	private GetPrepareBackupListTaskListener mListener;

	/** interface notify for caller */
	public interface GetPrepareBackupListTaskListener {
		// when work is completed.
		void onResultAlready(ArrayList<NetworkInfoModel> data);
	}

	public void addGetPrepareBackupListTaskListener(
			GetPrepareBackupListTaskListener l) {
		this.mListener = l;
	}

	public GetPrepareBackupListTask(Activity context) {
		this.mContext = context;

		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {

		// process

		final ArrayList<NetworkInfoModel> dataList = new ArrayList<NetworkInfoModel>();
		// Device entries come first, then restored ones. Duplicates are kept, and if both lists
		// are null the listener gets an empty list.
		if (DataHolder.getDeviceList() != null) {
			dataList.addAll(DataHolder.getDeviceList());
		}
		if (DataHolder.getRestoredList() != null) {
			dataList.addAll(DataHolder.getRestoredList());
		}

		// display out
		if (mListener != null) {
			// Nothing is posted if no listener was added before start().
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					mListener.onResultAlready(dataList);
				}
			});
		}
	}
}
