/*
 * Handles Parse push broadcasts. The push JSON is routed by substring to one of three mapped
 * types, saved to an internal file, and may become a system notification. The builder and
 * notification manager are kept in fields because SendNotification later reads mBuilder and posts
 * it once a bitmap is downloaded, so the builder must be fully set up before that task is
 * executed. A valid JSON that maps to none of the three types falls through to a plain alert
 * notification that opens MainActivity. Every exception is caught and printed, so a bad push is
 * dropped without a crash.
 */
package com.tallator.wifi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.tallator.wifi.R;
import com.tallator.wifi.ui.activity.MainActivity;
import com.brivotra.mysdk.helper.JsonHelper;
import com.brivotra.mysdk.model.AdConfigItem;
import com.brivotra.mysdk.model.AppNotiItem;
import com.brivotra.mysdk.model.UpgradeAppItem;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.DateTimeUtils;
import com.brivotra.mysdk.util.IOUtils;
import com.brivotra.mysdk.util.JSONUtils;
import com.brivotra.mysdk.util.SystemUtils;
import com.parse.ParsePushBroadcastReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ParseReceiver extends ParsePushBroadcastReceiver {

	public static final String TAG = ParseReceiver.class.getSimpleName();

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	private JsonHelper mJsonHelper;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logging.writeLog(TAG, intent.getStringExtra(KEY_PUSH_DATA));
		try {
			// 1. JSON string.
			final String pushJson = intent.getStringExtra(KEY_PUSH_DATA);
			mJsonHelper = new JsonHelper(context);
			// 2. prepare notification objects.
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Invalid JSON is only logged above: no file is written and nothing is shown.
			if (JSONUtils.isJSONValid(pushJson)) {
				// 3.1. parse json.
				// push notification
				AppNotiItem appNotiItem = null;
				// upgrade app
				UpgradeAppItem upgradeAppItem = null;
				// update ad config
				AdConfigItem adConfigItem = null;

				try {
					// The keys are checked in this order on the raw text, so a payload holding
					// both "forceUpgrade" and "msgType" is treated as an upgrade, and a key name
					// appearing inside some value also counts as a match.
					if (pushJson.contains("forceUpgrade")) {
						upgradeAppItem = mJsonHelper.mapJsonToObject(pushJson, UpgradeAppItem.class);
					} else if (pushJson.contains("msgType")) {
						appNotiItem = mJsonHelper.mapJsonToObject(pushJson, AppNotiItem.class);
					} else if (pushJson.contains("startAppBanner")) {
						adConfigItem = mJsonHelper.mapJsonToObject(pushJson, AdConfigItem.class);
					}
				} catch (Exception ex) {
					// A mapping failure leaves all three items null, so the payload drops to the
					// alert branch below.
					ex.printStackTrace();
				}

				// 4. create notification.
				if (appNotiItem != null) {
					// save notification info message
					IOUtils.writeInternalFile(context, AppNotiItem.class.getSimpleName(), pushJson);
					
					// Only show types 1 and 3 produce a notification; any other value just keeps
					// the saved file.
					if ((appNotiItem.getShowType() == 1)
							|| (appNotiItem.getShowType() == 3)) {
						mBuilder = new NotificationCompat.Builder(context)
								.setSmallIcon(
										R.drawable.ic_system_notification)
								.setContentTitle(appNotiItem.getTitle())
								.setContentText(
										Html.fromHtml(appNotiItem
												.getMsgShort()))
								.setDefaults(
										Notification.DEFAULT_VIBRATE
												| Notification.DEFAULT_LIGHTS)
								.setAutoCancel(true);

						// Only message type 1 gets a content intent, which opens the market entry
						// for the item's app id.
						if (appNotiItem.getMsgType() == 1) {
							// open market.
							Intent resultIntent = new Intent(
									Intent.ACTION_VIEW);
							resultIntent
									.setData(Uri.parse(SystemUtils
											.getAppMarket(appNotiItem
													.getAppId())));
							PendingIntent resultPendingIntent = PendingIntent
									.getActivity(context,
											DateTimeUtils.getNotifyId(),
											resultIntent, 0);
							mBuilder.setContentIntent(resultPendingIntent);

						}

						// With a small bitmap URL, SendNotification posts once the icon is
						// downloaded; without one, it is posted at once.
						if (!TextUtils.isEmpty(appNotiItem.getBitmapSmall())) {
							new SendNotification(context)
									.execute(appNotiItem.getBitmapSmall());
						} else {
							mNotificationManager.notify(
									DateTimeUtils.getNotifyId(),
									mBuilder.build());
						}
					}

				}

				else if (upgradeAppItem != null) {
					// save UpgradeAppItem
					IOUtils.writeInternalFile(context, UpgradeAppItem.class.getSimpleName(), pushJson);
					
					// Shown for show type 1 or 3 when the item names another app, or names this
					// app with a version above 26. For example, this app at version 26 is saved
					// but not shown, while version 27 is notified.
					if (((upgradeAppItem.getAppId().equals("com.tallator.wifi")
							&& upgradeAppItem.getVersion() > 26) || !upgradeAppItem
							.getAppId().equals("com.tallator.wifi"))
							&& (upgradeAppItem.getShowType() == 1|| upgradeAppItem.getShowType() == 3)) {

						mBuilder = new NotificationCompat.Builder(context)
								.setSmallIcon(R.drawable.ic_app_notification)
								.setContentTitle(upgradeAppItem.getTitle())
								.setContentText(
										Html.fromHtml(upgradeAppItem
												.getMsgShort()))
								.setDefaults(
										Notification.DEFAULT_VIBRATE
												| Notification.DEFAULT_LIGHTS)
								.setAutoCancel(true);

						Intent resultIntent = new Intent(Intent.ACTION_VIEW);
						resultIntent.setData(Uri.parse(SystemUtils
								.getAppMarket(upgradeAppItem.getAppId())));
						PendingIntent resultPendingIntent = PendingIntent
								.getActivity(context,
										DateTimeUtils.getNotifyId(),
										resultIntent, 0);
						mBuilder.setContentIntent(resultPendingIntent);

						// Upgrades for other apps go through SendNotification with getBitmapSmall
						// as the icon URL; this app's own upgrade is posted at once without a
						// large icon.
						if (!upgradeAppItem.getAppId().equals("com.tallator.wifi")) {
							new SendNotification(context).execute(upgradeAppItem
									.getBitmapSmall());
						} else {
							mNotificationManager.notify(
									DateTimeUtils.getNotifyId(),
									mBuilder.build());
						}

					}
				}

				else if(adConfigItem != null) {
					// save AdConfigItem info
					IOUtils.writeInternalFile(context, AdConfigItem.class.getSimpleName(), pushJson);
				}
				
				else {
					// Reached for valid JSON with none of the three keys, or after a failed
					// mapping. A missing "alert" key throws JSONException, and a non-string value
					// fails the cast; both are caught by the outer catch.
					String alert = (String) new JSONObject( pushJson )
										.get( "alert" );

					mBuilder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_app_notification)
							.setContentTitle(
									context.getString(R.string.app_name))
							.setContentText(Html.fromHtml(alert))
							.setDefaults(
									Notification.DEFAULT_VIBRATE
											| Notification.DEFAULT_LIGHTS)
							.setAutoCancel(true);
					Intent newIntent = new Intent(context, MainActivity.class);
					// Request code 0 is fixed here, while the market intents use getNotifyId.
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context, 0, newIntent, 0);
					mBuilder.setContentIntent(resultPendingIntent);
					mNotificationManager.notify(DateTimeUtils.getNotifyId(),
							mBuilder.build());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** downloads the large icon, then shows the prepared notification */
	private class SendNotification extends AsyncTask<String, Void, Bitmap> {

		Context mContext;

		public SendNotification(Context context) {
			this.mContext = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Only params[0] is read. A malformed URL or any I/O error is logged and the task
				// yields null.
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				// decodeStream returns null when the bytes are not a decodable image.
				Bitmap imgBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				return imgBitmap;
			} catch (MalformedURLException e) {
				Logging.writeErrorLog(TAG, e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Logging.writeErrorLog(TAG, e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				Logging.writeLog(TAG, "onPostExecute");
				// Runs on the main thread after the download, with a result that may be null. It
				// reads the shared mBuilder field as it is at this moment, not as it was when the
				// task started.
				mBuilder.setLargeIcon(result);
				Notification notification = mBuilder.build();

				mNotificationManager.notify(DateTimeUtils.getNotifyId(),
						notification);
			} catch (Exception ex) {
				Logging.writeErrorLog(TAG, ex.getMessage());
				ex.printStackTrace();
			}

		}
	}

}
