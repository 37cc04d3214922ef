package com.tallator.wifi.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.billing.BillingHelper;
import com.brivotra.mysdk.ads.ConfigAds;
import com.tallator.wifi.FreshProcess;
import com.tallator.wifi.R;
import com.tallator.wifi.helper.PurchaseItem;
import com.tallator.wifi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestoredFragmentPremiumTest {

    @Test
    public void importOffersThePlanAndOnlyABoughtPlanOpensTheRestoreChooser() throws Exception {
        FreshProcess.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // As for an install from the store, which has ads; CustomApp sets it again at every start.
        ConfigAds.hasAd = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.admob_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        View restored = null;
        for (int i = 0; i < 500 && (restored == null || ((ViewFlipper) restored.findViewById(R.id.view_flipper)).getDisplayedChild() != 1); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RestoredFragment) {
                    restored = fragment.getView();
                }
            }
        }
        View importButton = restored.findViewById(R.id.button_import);
        assertTrue(importButton.isShown());

        importButton.performClick();
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("$0.68", ((TextView) premium.findViewById(R.id.text_view_price_1)).getText().toString());
        assertEquals("- " + activity.getString(R.string.plan_restore) + "\n- " + activity.getString(R.string.plan_ads_free),
                ((TextView) premium.findViewById(R.id.text_view_des_1)).getText().toString());
        assertEquals(View.GONE, premium.findViewById(R.id.layout_plan_2).getVisibility());

        // Unpaid: the purchase doesn't go through, so nothing else opens and the ads stay.
        premium.findViewById(R.id.button_subscribe_1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(premium.isShowing());
        assertSame(premium, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, banner.getVisibility());

        BillingHelper.markBought(activity, PurchaseItem.SKU_PLAN_RESTORE);
        importButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_subscribe_1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        assertEquals(activity.getString(R.string.restore_google_item_title), chooser.getListView().getAdapter().getItem(1));
    }
}
