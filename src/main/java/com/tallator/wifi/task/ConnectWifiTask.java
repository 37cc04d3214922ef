/*
 * Background thread that asks WifiProcessor to connect to an already known network, then reports
 * to the listener on the main thread. The listener must be added before start(), because run reads
 * it once.
 */
package com.tallator.wifi.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallator.wifi.Constant;
import com.tallator.wifi.bussiness.WifiProcessor;
import com.tallator.wifi.database.model.NetworkInfoModel;

public class ConnectWifiTask extends Thread {
	
	public static final String TAG = ConnectWifiTask.class.getSimpleName();
	
	private Activity mContext;
	private Handler mHandler;
	private WifiProcessor mWifiProcessor;
	
	private ConnectWifiTaskListener mListener;
	/** data in */
	private NetworkInfoModel mDataIn;

	/** interface notify for caller */
	public interface ConnectWifiTaskListener {
		// when work is completed.
		void onWifiConnectAlready(int status, NetworkInfoModel data);
	}

	public void addConnectWifiTaskListener(ConnectWifiTaskListener l) {
		this.mListener = l;
	}
	
	public ConnectWifiTask(	Activity context, NetworkInfoModel data) {
		this.mContext = context;
		this.mDataIn = data;
		
		mWifiProcessor = new WifiProcessor(mContext);
		// Bound to the main looper so that the callback runs on the UI thread even though run
		// executes on this thread.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void run() {
		
		// A null model ends the thread without calling the listener.
		if (mDataIn != null) {
			mWifiProcessor.connectAlreadyWifi(mDataIn);
			
			if (mListener != null) {
				mHandler.post(
					new Runnable() {

						@Override
						public void run() {
							// The status is SUCCESS regardless of what connectAlreadyWifi did,
							// since no result from it is read here.
							int status = Constant.ProcessStatus.SUCCESS.getValue();
							mListener.onWifiConnectAlready(status, mDataIn);
						}
					}
				);
			}
		}
	}
}
