/*
 * Checks ListingBackupAdapter in two ways. One test gives each network a source of 1, 10 or 100
 * and feeds filter a sum of the sources to keep. The other lays out a real RecyclerView and reads
 * each row's background colour. rowColors is public and static, so its measure, layout and colour
 * read can be reused by other tests.
 */
package com.tallator.wifi.adapter;

import static com.tallator.wifi.FreshProcess.network;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallator.wifi.database.model.NetworkInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The backup list's rules: which sources each filter sum shows, and which rows are marked as
 * duplicates.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingBackupAdapterTest {

    /** The background colour of each row, after laying the list out. */
    public static ArrayList<Integer> rowColors(RecyclerView recyclerView) {
        // Measuring and laying out at exactly 1080 by 4000 leaves room for every row in these
        // tests to be bound. A row outside that area would have no holder, and
        // findViewHolderForAdapterPosition would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            // The cast requires each row background to be a plain ColorDrawable; any other
            // drawable throws ClassCastException.
            colors.add(((ColorDrawable) row.getBackground()).getColor());
        }
        return colors;
    }

    @Test
    public void filterSumShowsEachCombinationOfSources() {
        ArrayList<NetworkInfoModel> data = new ArrayList<>(Arrays.asList(
                network("Device", "a", "WPA-PSK", 1), network("Local", "b", "WPA-PSK", 10), network("Google", "c", "WPA-PSK", 100)));
        for (NetworkInfoModel model : data) {
            model.setPrepareChecked(true);
        }
        ListingBackupAdapter adapter = new ListingBackupAdapter(RuntimeEnvironment.getApplication(), data);
        // Each case pairs a filter sum with the SSIDs expected, in order. For example 101 = 1 +
        // 100 keeps Device and Google and drops Local, and 0 keeps nothing.
        Object[][] cases = {
                {111, "Device Local Google"}, {11, "Device Local"}, {101, "Device Google"}, {110, "Local Google"},
                {1, "Device"}, {10, "Local"}, {100, "Google"}, {0, ""}};

        for (Object[] c : cases) {
            // The same adapter is filtered again and again, so each call must start from the full
            // data rather than from the previous result. The last case, 0 after 100, checks that
            // the list can become empty.
            adapter.filter((Integer) c[0]);
            StringBuilder shown = new StringBuilder();
            for (NetworkInfoModel model : adapter.getBackupList()) {
                shown.append(shown.length() > 0 ? " " : "").append(model.getSsid());
            }
            assertEquals("sum " + c[0], c[1], shown.toString());
            // The item count must equal the number of shown SSIDs. The empty case needs its own
            // branch because splitting an empty string yields one element, not zero.
            assertEquals(shown.length() == 0 ? 0 : shown.toString().split(" ").length, adapter.getItemCount());
        }
    }

    @Test
    public void onlyARowEqualToTheNextIsRed() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfoModel connected = network("Home", "pw", "WPA-PSK", 1);
        connected.setStatus(2);
        // Traced pair by pair: row 0 matches row 1 in SSID, password and key management, so only
        // row 0 is red. Rows 1 and 2 differ in password, rows 2 and 3 in SSID, and rows 3 and 4 in
        // key management, while row 4 has no next row.
        ArrayList<NetworkInfoModel> data = new ArrayList<>(Arrays.asList(
                connected,
                network("Home", "pw", "WPA-PSK", 10),   // same network restored: row 0 is red
                network("Home", "other", "WPA-PSK", 100), // other password
                network("Office", "pw", "WPA-PSK", 1),
                network("Office", "pw", "NONE", 10)));    // other key management, and last
        RecyclerView recyclerView = new RecyclerView(app);
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        recyclerView.setAdapter(new ListingBackupAdapter(app, data));

        int red = app.getColor(android.R.color.holo_red_light);
        // Plain rows are expected to carry a transparent ColorDrawable rather than no background,
        // since rowColors casts every background.
        int none = app.getColor(android.R.color.transparent);
        assertEquals(Arrays.asList(red, none, none, none, none), rowColors(recyclerView));
    }
}
