/*
 * Filters a given network list by keyword on a background thread and reports the matches on the
 * main thread with a SUCCESS or FAIL status.
 */
package com.tallator.wifi.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallator.wifi.Constant;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.brivotra.mysdk.tracking.Logging;

import java.util.ArrayList;

public class SearchWifiTask extends Thread {

	public static final String TAG = SearchWifiTask.class.getSimpleName();
	
	private Activity mContext;
	private Handler mHandler;
	/** data in */
	private ArrayList<NetworkInfoModel> mDataIn;
	/** data out */
	private ArrayList<NetworkInfoModel> mDataOut;
	private String mKeyword;
	
	private SearchWifiTaskListener mListener;

	/** interface notify for caller */
	public interface SearchWifiTaskListener {
		// when work is completed.
		void onResultAlreadySearch(int status, ArrayList<NetworkInfoModel> dataOut);
	}

	public void addSearchWifiTaskListener(SearchWifiTaskListener l) {
		this.mListener = l;
	}
	
	public SearchWifiTask(
			Activity context, 
			ArrayList<NetworkInfoModel> dataIn, 
			String keyword) {
		this.mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
		// The input list is kept by reference and read on the worker thread, so it should not
		// change until the callback arrives.
		this.mDataIn = dataIn;
		this.mKeyword = keyword;
	}

	@Override
	public void run() {

		try {
			
			mDataOut = new ArrayList<NetworkInfoModel>();
			
			// Case-insensitive substring match on the SSID: keyword "home" keeps "MyHOME_5G" but
			// drops "Office", and an empty keyword keeps every item.
			for (NetworkInfoModel item : mDataIn) {
				if (item.getSsid().toLowerCase().contains(mKeyword.toLowerCase())) {
					mDataOut.add(item);
				}
			}
			
			// display out
			if (mListener != null) {
				mHandler.post(
					new Runnable() {

						@Override
						public void run() {
							int status = Constant.ProcessStatus.SUCCESS.getValue();
							mListener.onResultAlreadySearch(status, mDataOut);
						}
					}
				);
			}
			
		} catch (Exception ex) {
			// A null input list, a null keyword or an item with a null SSID throws inside the
			// loop, and the caller then gets FAIL with a null list instead of partial matches.
			Logging.writeErrorLog(TAG, ex.toString());
	
			// notify cannot process
			if (mListener != null) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int status = Constant.ProcessStatus.FAIL.getValue();
						mListener.onResultAlreadySearch(status, null);
					}
				});
			}
		}
		
	}
}
