/*
 * Robolectric tests that send JSON payloads as a Parse push broadcast and check what ParseReceiver
 * saves and posts. push() is the shared entry point, and SettingHelperTest uses it too. It
 * broadcasts the payload, idles the main looper so the receiver runs, and returns every
 * notification posted so far. Saved payloads are read back from internal files named after each
 * model class. Each test checks the stored JSON and the notification title, text or store link.
 */
package com.brivotra.mysdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.mysdk.util.IOUtils;
import com.parse.ParsePushBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J16: ParseReceiver, reached by a Parse push broadcast, saves and notifies each payload kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPayloadTest {
    /**
     * Tests change the version and forceUpgrade by replacing these exact substrings, so the text
     * must keep them as written.
     */
    public static final String UPGRADE = "{\"forceUpgrade\":false,\"appId\":\"com.tallator.wifi\",\"version\":27,"
            + "\"showType\":1,\"title\":\"New version\",\"msgShort\":\"Get <b>2.7</b>\"}";
    public static final String AD_CONFIG = "{\"startAppBanner\":true,\"hasAd\":false,\"splashRate\":30}";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Sends the payload as Parse does and returns the notifications posted so far. */
    public static List<Notification> push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, json));
        // The broadcast is delivered on the main looper, so without this idle no receiver would
        // have run when the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String saved(Class<?> clazz) throws Exception {
        // appNotificationAndAdConfigAreSaved expects null here for a kind that was never saved.
        return IOUtils.readInternalFile(mApp, clazz.getSimpleName());
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void upgradeOfThisAppAboveItsVersionIsSavedAndNotified() throws Exception {
        List<Notification> posted = push(UPGRADE);

        assertEquals(1, posted.size());
        assertEquals("New version", title(posted.get(0)));
        assertEquals("market://details?id=com.tallator.wifi",
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
        assertEquals(UPGRADE, saved(UpgradeAppItem.class));
    }

    @Test
    public void upgradeOfThisAppAtItsVersionIsSavedOnly() throws Exception {
        // Replacing 27 with 26 puts the version at 26, not above the app's own. The payload is
        // still saved as pushed, but nothing is posted.
        String current = UPGRADE.replace("27", "26");
        assertTrue(push(current).isEmpty());
        assertEquals(current, saved(UpgradeAppItem.class));
    }

    @Test
    public void appNotificationAndAdConfigAreSaved() throws Exception {
        String appNoti = "{\"msgType\":1,\"showType\":2,\"appId\":\"com.other.app\",\"title\":\"Try it\",\"msgShort\":\"Hi\"}";
        push(appNoti);
        // push returns every notification posted so far, so an empty list shows that neither the
        // showType 2 notification nor the ad config posted anything.
        assertTrue(push(AD_CONFIG).isEmpty());

        assertEquals(appNoti, saved(AppNotiItem.class));
        assertEquals(AD_CONFIG, saved(AdConfigItem.class));
        // Each kind is saved to its own file, so pushing the other kinds creates no upgrade file.
        assertNull(saved(UpgradeAppItem.class));
    }

    @Test
    public void appNotificationWithoutAnIconIsNotifiedAtOnce() throws Exception {
        List<Notification> posted = push("{\"msgType\":1,\"showType\":1,\"appId\":\"com.other.app\",\"title\":\"Try it\",\"msgShort\":\"Hi\"}");

        assertEquals(1, posted.size());
        assertEquals("Try it", title(posted.get(0)));
        assertEquals("market://details?id=com.other.app", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void plainAlertIsNotifiedUnderTheAppName() throws Exception {
        List<Notification> posted = push("{\"alert\":\"Hello there\"}");

        assertEquals(1, posted.size());
        assertEquals(mApp.getString(com.tallator.wifi.R.string.app_name), title(posted.get(0)));
        assertEquals("Hello there", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void invalidJsonDoesNothing() throws Exception {
        // Malformed JSON is dropped: nothing is posted and neither file is created.
        assertTrue(push("{forceUpgrade: msgType").isEmpty());
        assertFalse(mApp.getFileStreamPath(UpgradeAppItem.class.getSimpleName()).exists());
        assertFalse(mApp.getFileStreamPath(AppNotiItem.class.getSimpleName()).exists());
    }
}
