/*
 * Covers what Back does as the counter "isRating" changes in the app's package-named preferences.
 * setUp keeps the preferences and a MainActivity started through FreshProcess. backAtOne sets the
 * counter to 1 before Back, which brings up the rating dialog. Each test then presses one of the
 * dialog's three buttons and checks the counter, the intent started and that the activity
 * finishes.
 */
package com.tallator.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallator.wifi.FreshProcess;
import com.tallator.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J3: the rating dialog on Back, driven by the stored counter "isRating"; no ads off the store.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private SharedPreferences mPrefs;
    private MainActivity mMain;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mPrefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        mMain = FreshProcess.startMain();
    }

    /** Back with the counter at 1; returns the rating dialog it shows. */
    private AlertDialog backAtOne() {
        mPrefs.edit().putInt("isRating", 1).commit();
        mMain.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Enjoying the app?", ((TextView) dialog.findViewById(R.id.text_view_title)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstBackCountsAndShowsTheExitToast() {
        mMain.onBackPressed();

        // From 0, the first Back raises the counter to 1 and shows only the exit toast, with no
        // dialog.
        assertEquals(1, mPrefs.getInt("isRating", 0));
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(mMain.isFinishing());
    }

    @Test
    public void noAdShowsForAnInstallNotMadeThroughAStore() {
        // The banner stays hidden here; the premium test sets ConfigAds.hasAd to make it show.
        assertEquals(View.GONE, mMain.findViewById(R.id.admob_banner).getVisibility());
    }

    @Test
    public void rateStoresTwoOpensTheStorePageAndCloses() {
        click(backAtOne(), DialogInterface.BUTTON_POSITIVE);

        // Rate stores 2, the value at which Back no longer shows the dialog; the store intent uses
        // the market scheme with the app's id.
        assertEquals(2, mPrefs.getInt("isRating", 0));
        Intent store = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tallator.wifi", store.getDataString());
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void laterResetsTheCounterAndCloses() {
        click(backAtOne(), DialogInterface.BUTTON_NEGATIVE);

        // Later resets the counter to 0; using -1 as the default shows the key was written, not
        // missing.
        assertEquals(0, mPrefs.getInt("isRating", -1));
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void feedbackMailsTheFeedbackAddress() {
        click(backAtOne(), DialogInterface.BUTTON_NEUTRAL);

        Intent chooser = shadowOf(mMain).getNextStartedActivity();
        // The mail intent is wrapped inside a chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(mMain.getString(R.string.email_feed_back), mail.getData().getSchemeSpecificPart());
        // Feedback leaves the counter at 1 while still closing the activity.
        assertEquals(1, mPrefs.getInt("isRating", 0));
        assertTrue(mMain.isFinishing());
    }
}
