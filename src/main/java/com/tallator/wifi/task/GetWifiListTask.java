/*
 * Reads the Wi-Fi network list through WifiProcessor on a background thread, then dispatches the
 * OperationResult by its integer code on the main thread. On success the list is cached in
 * DataHolder before being passed on; the other codes carry an error message string.
 */
package com.tallator.wifi.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallator.wifi.bussiness.WifiProcessor;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.DataHolder;
import com.tallator.wifi.model.OperationResult;

import java.util.ArrayList;

public class GetWifiListTask extends Thread {

	public static final String TAG = GetWifiListTask.class.getSimpleName();

	private Activity mContext;
	private Handler mHandler;
	private WifiProcessor mWifiProcessor;

	private GetWifiListTaskListener mListener;

	/** interface notify for caller */
	public interface GetWifiListTaskListener {
		// when work is completed.
		void onResultAlready(ArrayList<NetworkInfoModel> data);
		void onErrorRootDenied(String message);

		void onErrorDeviceNotRooted(String message);

		void onFail(String message);
	}

	public void addGetWifiListTaskListener(GetWifiListTaskListener l) {
		this.mListener = l;
	}

	public GetWifiListTask(Activity context) {
		this.mContext = context;
		mWifiProcessor = new WifiProcessor(mContext);
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {

		// This runs on the worker thread; the result is read only inside the posted runnable.
		final OperationResult result = mWifiProcessor.getWifiInfoList();

		// With no listener the result is dropped, and DataHolder is not updated either.
		if (mListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// getCode must hold an Integer. Codes other than 1 to 4 match no case, so
					// nothing is reported.
					switch ((Integer) result.getCode()) {
					case 1:
						// background process success.

						// if success
						// 1. cache list to DataHolder.
						DataHolder
								.setDeviceList((ArrayList<NetworkInfoModel>) result
										.getSuccessContent());
						 // The listener gets the list back from DataHolder, so it sees exactly
						 // what was just cached.
						 mListener.onResultAlready(DataHolder.getDeviceList());
						
						break;
					case 4:
						// background process fail
						mListener.onFail((String) result.getErrorContent());
						break;
					case 3:
						// failed because device not rooted.
						mListener
								.onErrorDeviceNotRooted((String) result.getErrorContent());
						break;
					case 2:
						// failed because user denied.
						mListener.onErrorRootDenied((String) result.getErrorContent());
						break;
					}

				}
			});
		}
	}
}
