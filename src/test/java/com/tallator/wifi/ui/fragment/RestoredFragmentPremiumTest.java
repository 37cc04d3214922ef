/*
 * Follows the import button on the Restored tab through the premium dialog, with ads turned on
 * first. An unpaid subscribe closes the dialog and changes nothing else. After
 * BillingHelper.markBought records the restore plan, the same steps hide the banner and open the
 * restore chooser, and a new MainActivity start keeps the banner hidden. A separate test shows a
 * PremiumDialog with one plan, dismisses it and shows it again.
 */
package com.tallator.wifi.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.billing.BillingHelper;
import com.brivotra.mysdk.ads.ConfigAds;
import com.tallator.wifi.R;
import com.tallator.wifi.helper.PurchaseItem;
import com.tallator.wifi.model.PremiumPlanItem;
import com.tallator.wifi.ui.activity.MainActivity;
import com.tallator.wifi.widget.PremiumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static com.tallator.wifi.FreshProcess.fragment;
import static com.tallator.wifi.FreshProcess.startMain;
import static com.tallator.wifi.FreshProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestoredFragmentPremiumTest {

    @Test
    public void importOffersThePlanAndOnlyABoughtPlanOpensTheRestoreChooser() throws Exception {
        // As for an install from the store, which has ads; CustomApp sets it again at every start.
        ConfigAds.hasAd = true;
        MainActivity activity = startMain();
        View banner = activity.findViewById(R.id.admob_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Waits for the flipper to reach child 1, the screen shown when nothing is stored, where
        // the import button is visible.
        waitFor(() -> ((ViewFlipper) fragment(activity, RestoredFragment.class).getView().findViewById(R.id.view_flipper)).getDisplayedChild() == 1);
        View restored = fragment(activity, RestoredFragment.class).getView();
        View importButton = restored.findViewById(R.id.button_import);
        assertTrue(importButton.isShown());

        importButton.performClick();
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        // Plan 1 shows the price and its two features, each line starting with "- " and joined by
        // a newline; plan 2 is hidden.
        assertEquals("$0.68", ((TextView) premium.findViewById(R.id.text_view_price_1)).getText().toString());
        assertEquals("- " + activity.getString(R.string.plan_restore) + "\n- " + activity.getString(R.string.plan_ads_free),
                ((TextView) premium.findViewById(R.id.text_view_des_1)).getText().toString());
        assertEquals(View.GONE, premium.findViewById(R.id.layout_plan_2).getVisibility());

        // Unpaid: the purchase doesn't go through, so nothing else opens and the ads stay.
        premium.findViewById(R.id.button_subscribe_1).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog has closed and is still the latest one, so no other dialog opened.
        assertFalse(premium.isShowing());
        assertSame(premium, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // With the restore plan recorded as bought, subscribe now goes through.
        BillingHelper.markBought(activity, PurchaseItem.SKU_PLAN_RESTORE);
        importButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_subscribe_1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        // Row 1 of the chooser is the Google restore option.
        assertEquals(activity.getString(R.string.restore_google_item_title), chooser.getListView().getAdapter().getItem(1));

        // A new start of the subscriber's app shows no banner.
        assertEquals(View.GONE, startMain().findViewById(R.id.admob_banner).getVisibility());
    }

    @Test
    public void theSameDialogShowsAgainAfterItIsDismissed() {
        PremiumPlanItem plan = new PremiumPlanItem();
        plan.setPrice("$0.68");
        plan.setDes(new String[]{"Restore"});
        // setPlan1 and setPlan2 return the dialog, so it is built in one chain, with plan 2 left
        // null.
        PremiumDialog dialog = new PremiumDialog(startMain()).setPlan1(plan, null).setPlan2(null, null);
        dialog.show();
        dialog.dismiss();

        // A second show after dismiss must display the dialog again.
        dialog.show();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
