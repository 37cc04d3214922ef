/*
 * Robolectric tests that store payloads through PushPayloadTest.push and check that SettingHelper
 * reads them back. initAds copies the saved ad config into the ConfigAds statics. checkUpgrade
 * shows an upgrade dialog only for the named app, and only below the pushed version. The ConfigAds
 * statics are restored after each test so values do not leak into the next one.
 */
package com.brivotra.mysdk.helper;

import static com.brivotra.mysdk.model.PushPayloadTest.AD_CONFIG;
import static com.brivotra.mysdk.model.PushPayloadTest.UPGRADE;
import static com.brivotra.mysdk.model.PushPayloadTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivotra.mysdk.R;
import com.brivotra.mysdk.ads.ConfigAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J17: the pushed ad config and upgrade, saved by ParseReceiver, are read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHelperTest {
    /**
     * JUnit builds a new instance for each test, so these capture the statics as they stand before
     * each test runs.
     */
    private final boolean mHasAd = ConfigAds.hasAd;
    private final int mSplashRate = ConfigAds.splashRate;

    @After
    public void tearDown() {
        ConfigAds.hasAd = mHasAd;
        ConfigAds.splashRate = mSplashRate;
    }

    @Test
    public void initAdsTakesTheSavedAdConfig() {
        // With nothing pushed yet, initAds must leave hasAd unchanged. After AD_CONFIG is pushed,
        // its hasAd false and splashRate 30 replace the statics.
        ConfigAds.hasAd = true;
        SettingHelper.initAds(RuntimeEnvironment.getApplication());
        assertTrue(ConfigAds.hasAd);

        push(AD_CONFIG);
        SettingHelper.initAds(RuntimeEnvironment.getApplication());
        assertFalse(ConfigAds.hasAd);
        assertEquals(30, ConfigAds.splashRate);
    }

    @Test
    public void checkUpgradeOffersTheStorePageForThisAppAboveItsVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        push(UPGRADE);

        // UPGRADE names this app at version 27, so the app at 27 and a different package both get
        // no dialog. Only version 26, below it, does.
        SettingHelper.checkUpgrade(activity, "com.tallator.wifi", 27);
        SettingHelper.checkUpgrade(activity, "com.other.app", 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SettingHelper.checkUpgrade(activity, "com.tallator.wifi", 26);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.text_view_title)).getText().toString());
        // msgShort carries markup around 2.7, and the dialog shows the text without the tags.
        assertEquals("Get 2.7", ((TextView) dialog.findViewById(R.id.text_view_message_3)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the started activity and
        // the dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tallator.wifi", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpgradeCannotBePutOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the forceUpgrade flag changes here. A forced upgrade must hide the put-off button
        // and make the dialog not cancelable.
        push(UPGRADE.replace("\"forceUpgrade\":false", "\"forceUpgrade\":true"));

        SettingHelper.checkUpgrade(activity, "com.tallator.wifi", 26);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
