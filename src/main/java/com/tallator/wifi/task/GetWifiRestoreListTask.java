/*
 * Loads the saved, restorable networks from the Wi-Fi DAO on a background thread, then stores them
 * in DataHolder on the main thread and passes them to the listener. Any exception raised while
 * loading is reported through onFail with its message.
 */
package com.tallator.wifi.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.database.dao.WifiDao;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.DataHolder;

import java.util.ArrayList;

public class GetWifiRestoreListTask extends Thread {

	public static final String TAG = GetWifiRestoreListTask.class
			.getSimpleName();

	private Activity mContext;
	private Handler mHandler;
	private WifiDao mWifiDao;

	/** data out */
	private ArrayList<NetworkInfoModel> mDataOut;

	private GetWifiRestoreListTaskListener mListener;

	/** interface notify for caller */
	public interface GetWifiRestoreListTaskListener {
		// when work is completed.
		void onResultAlready(ArrayList<NetworkInfoModel> data);

		void onFail(String message);
	}

	public void addGetWifiRestoreListTaskListener(GetWifiRestoreListTaskListener l) {
		this.mListener = l;
	}

	/** constructor */
	public GetWifiRestoreListTask(Activity context) {
		this.mContext = context;

		mHandler = new Handler(Looper.getMainLooper());

		// The DAO is fetched in the constructor on the creating thread, while getAll runs later in
		// run.
		mWifiDao = DaoFactory.getDao(DaoFactory.TYPE_WIFI);
	}

	@Override
	public void run() {

		try {
			mDataOut = mWifiDao.getAll();

			// Without a listener, the loaded list stays only in mDataOut and never reaches
			// DataHolder.
			if (mListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						DataHolder.setRestoredList(mDataOut);
						mListener.onResultAlready(DataHolder.getRestoredList());
					}
				});
			}
		} catch (final Exception ex) {
			if (mListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// getMessage may be null and is passed on as is.
						mListener.onFail(ex.getMessage());
					}
				});
			}
			ex.printStackTrace();
		}

	}
}
