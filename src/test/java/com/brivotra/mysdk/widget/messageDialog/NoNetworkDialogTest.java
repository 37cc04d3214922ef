/*
 * Opens the no-network dialog through AlertUtils in a Robolectric-hosted activity and checks its
 * title, three message lines, hidden custom title view and button labels. It then clicks Retry on
 * one dialog and Cancel on a second. Both dialogs share one listener that appends a tag for each
 * callback to mClicks, so the final string proves which callbacks fired and in what order.
 */
package com.brivotra.mysdk.widget.messageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivotra.mysdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J11: the no-network dialog shows its texts; Retry and Cancel reach the listener and close it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkDialogTest {
    /**
     * Holds one tag per listener call in arrival order, so the closing assertion checks both the
     * count and the sequence of clicks.
     */
    private final StringBuilder mClicks = new StringBuilder();
    private final NoNetworkBuilder.OnClickListener mListener = new NoNetworkBuilder.OnClickListener() {
        @Override
        public void onRetryClick(DialogInterface dialog, int which) {
            mClicks.append("retry;");
        }

        @Override
        public void onCancelClick(DialogInterface dialog, int which) {
            mClicks.append("cancel;");
        }
    };

    /**
     * Returns the text only when the view is visible and null otherwise, so an assertion against a
     * hidden line fails on null instead of passing on text that is set but not displayed.
     */
    private static String text(AlertDialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsItsTextsAndReportsRetryAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) AlertUtils.showNoNetworkDialog(activity, mListener);

        assertTrue(dialog.isShowing());
        assertEquals("No network connection", shadowOf(dialog).getTitle().toString());
        assertEquals("You are offline.", text(dialog, R.id.text_view_message_1));
        assertEquals("Turn on Wi-Fi or mobile data.", text(dialog, R.id.text_view_message_2));
        assertEquals("Then tap Retry.", text(dialog, R.id.text_view_message_3));
        assertEquals(View.GONE, dialog.findViewById(R.id.text_view_title).getVisibility());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler delivers the listener call and the dismissal as main-looper
        // messages, so without idling isShowing would still be true and mClicks would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A second dialog is needed because the first one is dismissed. Because the listener is
        // the same, mClicks accumulates retry and then cancel.
        AlertDialog second = (AlertDialog) AlertUtils.showNoNetworkDialog(activity, mListener);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertEquals("retry;cancel;", mClicks.toString());
    }
}
