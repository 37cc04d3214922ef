/*
 * Sends wifi NETWORK_STATE_CHANGED broadcasts to the application and reads the title of
 * notification 888 after each one. A disconnect must give the tap-to-connect title, and a connect
 * must give the SSID followed by the connected text. The SSID comes from connection info set on
 * the shadow WifiManager before the first broadcast, and each send idles the main looper so the
 * receiver has run before the notification is read.
 */
package com.tallator.wifi.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tallator.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    @Test
    public void networkStateChangePostsNotification888() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        // The connection info has to be in place before the CONNECTED broadcast, because the
        // expected title takes its SSID from it.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        sendState(app, NetworkInfo.State.DISCONNECTED);
        // Both states post under id 888, so the connected notification replaces the disconnected
        // one, and title always reads the current one.
        assertEquals(app.getString(R.string.tap_to_connect_wifi), title(notifications));

        sendState(app, NetworkInfo.State.CONNECTED);
        // WifiReceiver keeps the quotes Android puts round the SSID
        assertEquals("\"Home\" " + app.getString(R.string.wifi_connected), title(notifications));
    }

    private static void sendState(Application app, NetworkInfo.State state) {
        // The detailed state follows the state (CONNECTED for CONNECTED, DISCONNECTED for anything
        // else), with type TYPE_WIFI, subtype 0 and available set to true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Robolectric runs the receiver on the main looper, so idling here makes the notification
        // exist before title reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(NotificationManager notifications) {
        // getNotification returns null when nothing was posted with id 888, and reading extras on
        // the next line would then throw NullPointerException.
        Notification notification = shadowOf(notifications).getNotification(888);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
