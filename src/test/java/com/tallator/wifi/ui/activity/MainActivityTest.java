/*
 * Exercises MainActivity's start and controls under Robolectric. A test either starts ready, with
 * the three permissions granted and location on, or starts with location off. In that case it
 * answers the location dialog and then the permission dialog, and feeds onRequestPermissionsResult
 * by hand. Other tests use the drawer's action list, the toolbar's home button, the ad button and
 * the pro menu item, checking the intents they start through the shadow. Back presses are timed by
 * advancing the main looper's clock.
 */
package com.tallator.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J2, J3: the main screen's start (location, permissions, tabs), its drawer, toolbar, ad button
 * and double Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Requested together; the permission request is expected to ask for exactly these three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The same text appears on the first press of Back and of the drawer's exit row.
     */
    private static final String EXIT_TOAST = "Press Back again to Exit.";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    private void setLocation(boolean on) {
        // The master switch and both the GPS and network providers are set together, so any check
        // the activity makes sees one consistent state.
        ShadowLocationManager lm = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(on);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private MainActivity startReady() {
        shadowOf(mApp).grantPermissions(PERMISSIONS);
        setLocation(true);
        // setup() runs create through resume, so the start checks have already run when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location off: the dialog; then the permission dialog's OK asks for the missing three. */
    private MainActivity startAndAnswerLocation(boolean toSettings) {
        setLocation(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With location off, the activity opens its location dialog during setup.
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(location.isShowing());
        if (toSettings) {
            click(location, DialogInterface.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            // The request code the activity uses for the settings screen, checked as a literal.
            assertEquals(1002, settings.requestCode);
            // Location is switched on before the result is delivered, as if the user had enabled
            // it in settings.
            setLocation(true);
            shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        } else {
            click(location, DialogInterface.BUTTON_NEGATIVE);
        }
        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog, separate from the location one, asks for permissions whichever button was
        // pressed.
        assertTrue(permission != location && permission.isShowing());
        click(permission, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 1 covers all three permissions; the tests answer with the same code.
        assertEquals(1, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        return main;
    }

    @Test
    public void locationFromSettingsThenAllGrantedBuildsTabs() {
        MainActivity main = startAndAnswerLocation(true);
        // Granted in the shadow app as well, so the app's permission state matches the result
        // array passed in.
        shadowOf(mApp).grantPermissions(PERMISSIONS);
        int g = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{g, g, g});
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        // Two tabs, Device then Restored, and the activity stays open.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Device", tabs.getTabAt(0).getText().toString());
        assertEquals("Restored", tabs.getTabAt(1).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void locationDeclinedThenOneDeniedCloses() {
        MainActivity main = startAndAnswerLocation(false);
        int g = PackageManager.PERMISSION_GRANTED;
        // Only the second of the three is denied, which is enough to close the app.
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{g, PackageManager.PERMISSION_DENIED, g});

        assertEquals(main.getString(R.string.exit_app_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // No tabs were built before closing.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount());
    }

    private static void assertStorePage(Activity activity, String part) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().contains(part));
    }

    private static void clickRow(ListView list, int position) {
        // A row view is made from the adapter with no recycled view; the position also serves as
        // the item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void drawerListActions() {
        MainActivity main = startReady();
        ListView list = (ListView) main.findViewById(R.id.list_view_action_left);
        // Five rows: row 0 is Guide, and rows 1 to 4 are tried in order below.
        assertEquals(5, list.getAdapter().getCount());
        View guideRow = list.getAdapter().getView(0, null, list);
        assertEquals("Guide", ((TextView) guideRow.findViewById(R.id.text_view_name)).getText().toString());

        clickRow(list, 1);
        assertStorePage(main, "com.tallator.wifi");
        clickRow(list, 2);
        Intent share = shadowOf(main).getNextStartedActivity();
        // The share may come wrapped in a chooser; unwrapping reaches the SEND intent.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.tallator.wifi"));
        clickRow(list, 3);
        assertStorePage(main, main.getString(R.string.publisher_name));

        // Row 4 acts like Back: the first click only shows the toast, the second finishes the
        // activity.
        clickRow(list, 4);
        assertEquals(EXIT_TOAST, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        clickRow(list, 4);
        assertTrue(main.isFinishing());
    }

    @Test
    public void guideOpensAndDoneOrSkipCloseIt() {
        MainActivity main = startReady();
        ListView list = (ListView) main.findViewById(R.id.list_view_action_left);
        clickRow(list, 0);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // The guide's intent is replayed into two fresh GuideActivity instances, one for each
        // button.
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        assertEquals(5, first.getSlides().size());
        first.findViewById(R.id.done).performClick();
        assertTrue(first.isFinishing());
        GuideActivity second = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        second.findViewById(R.id.skip).performClick();
        assertTrue(second.isFinishing());
        // Unlike the intro, finishing the guide starts no other activity.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void homeButtonTogglesDrawer() {
        MainActivity main = startReady();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        View home = null;
        // The toolbar's navigation button is found as an ImageButton child; the last one found is
        // kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                home = toolbar.getChildAt(i);
            }
        }
        assertNotNull(home);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View list = main.findViewById(R.id.list_view_action_left);

        home.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        home.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(list));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would. */
    private static void settle(DrawerLayout drawer) {
        // Fifty 20 ms steps advance the clock by one second in total, which lets the slide
        // complete.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void adButtonAndProVersionOpenStorePages() {
        MainActivity main = startReady();
        main.findViewById(R.id.button_ad_1).performClick();
        // The ad button and the pro menu item each open a store page for their own package id.
        assertStorePage(main, "com.tallator.pla.dangerroad");
        shadowOf(main).clickMenuItem(R.id.action_pro_ver);
        assertStorePage(main, "com.tallator.wifi.pre");
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        // Already rated: Back never shows the rating dialog.
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().putInt("isRating", 2).commit();
        MainActivity main = startReady();
        main.onBackPressed();
        assertEquals(EXIT_TOAST, ShadowToast.getTextOfLatestToast());
        // After three seconds, the second Back falls outside the window and only starts a new one;
        // the third, pressed right after, closes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
