/*
 * Reacts to network change broadcasts by reading the connected Wi-Fi SSID and reposting a single
 * status notification under the fixed id 888. onReceive stores the context and SSID in fields that
 * updateNotification then reads, so updateNotification has to run after they are set. Tapping the
 * notification opens MainActivity.
 */
package com.tallator.wifi.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;

import com.tallator.wifi.R;
import com.tallator.wifi.ui.activity.MainActivity;
import com.brivotra.mysdk.tracking.Logging;

public class WifiReceiver extends BroadcastReceiver {

	public static final String TAG = WifiReceiver.class.getSimpleName();
	
	private Context mContext;
	private String mSsid;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		
		Logging.writeLog(TAG, "network changed receiver");

		// The NetworkInfo comes from WifiManager's network-state extra; if the extra is absent or
		// not connected, mSsid is left as it was.
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		
		// ssid stays null while not connected.
		if (info != null && info.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// getSSID wraps the name in double quotes when it decodes as UTF-8, and those quotes
			// carry into the title.
			mSsid = wifiInfo.getSSID();
			
		}
		
		updateNotification();
	}
	
	private void updateNotification() {
		// 1. get notification manager
		NotificationManager notifyManager = 
				(NotificationManager) 
				mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// 2. set calling intent / live intent
		Intent intent = new Intent(mContext, MainActivity.class);
		
		// Request code 0 and flags 0 yield the same PendingIntent on every update.
		PendingIntent pendingIntent =  PendingIntent.getActivity(mContext, 0, intent, 0);
		
		// 3. build notification info.
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext);
		String contentTitle = "";
		
		// is connect to any network.
		if (mSsid == null) {
			// disconnected.
			contentTitle = mContext.getString(R.string.tap_to_connect_wifi);
		} else {
			// is connected with SSID: mSsid here.
			contentTitle = mSsid + " " + mContext.getString(R.string.wifi_connected);
		}
		
		notifyBuilder.setContentTitle(contentTitle)
					.setSmallIcon(R.drawable.ic_app_notification)
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setTicker(contentTitle)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
		
		// 4. notify.
		notifyManager.cancel(888);
		notifyManager.notify(888, notifyBuilder.build());
	}

}
