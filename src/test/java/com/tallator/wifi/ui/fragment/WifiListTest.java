/*
 * Robolectric tests of MainActivity's pager tabs. LocalFragment lists networks parsed from a
 * supplicant config that WifiProcessorTest writes, and RestoredFragment lists rows inserted
 * through DaoFactory's wifi DAO. Each test starts the activity with start, then drives it through
 * the toolbar search view, row clicks, the bottom sheet and Wi-Fi broadcasts. It calls settle
 * after each step so the app's task threads finish and their main-looper posts run. Results are
 * read back from the view flipper's displayed child and from laid-out RecyclerView rows, which
 * rows and status turn into strings.
 */
package com.tallator.wifi.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.bussiness.WifiProcessorTest;
import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.ui.activity.MainActivity;
import com.tallator.wifi.widget.URLInputV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tallator.wifi.FreshProcess.fragment;
import static com.tallator.wifi.FreshProcess.network;
import static com.tallator.wifi.FreshProcess.startMain;
import static com.tallator.wifi.FreshProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Device and Restored tabs as MainActivity's pager shows them; the device is the su stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
    /**
     * Holds three networks: Attic has a psk but no key_mgmt, and cafe has key_mgmt NONE but no
     * psk. So the Device tab is expected to show Attic's key management as R.string.unknown and
     * cafe's password as R.string.no_password. The rows are expected in the order Attic, cafe,
     * Office, which is by name ignoring case and not the file's order.
     */
    private static final String CONF = "ctrl_interface=/data/misc/wifi/sockets\n"
            + "network={\n\tssid=\"Office\"\n\tpsk=\"office123\"\n\tkey_mgmt=WPA-PSK\n}\n"
            + "network={\n\tssid=\"cafe\"\n\tkey_mgmt=NONE\n}\n"
            + "network={\n\tssid=\"Attic\"\n\tpsk=\"attic999\"\n}\n";
    /**
     * Set by start and read by showTab, search, shareAndCopy and sendNetworkState, so those need
     * start to have run first.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Root is allowed here as well as in tearDown, so a denial left by an earlier test cannot
        // carry over.
        WifiProcessorTest.denyRoot(false);
        WifiProcessorTest.writeConf(CONF);
    }

    @After
    public void tearDown() throws Exception {
        WifiProcessorTest.denyRoot(false);
        WifiProcessorTest.CONF.delete();
    }

    @Test
    public void deviceTabListsSavedNetworksAndReloads() throws Exception {
        LocalFragment local = start(LocalFragment.class);
        String none = mActivity.getString(R.string.no_password);
        String unknown = mActivity.getString(R.string.unknown);
        // The flipper shows child 4 while the parsed networks are listed. The other indexes this
        // test reaches are 2 after a reload with root denied and 5 after a retry over an empty
        // config.
        assertEquals(4, child(local));
        assertEquals(Arrays.asList("Attic|attic999|" + unknown, "cafe|" + none + "|NONE",
                "Office|office123|WPA-PSK"), rows(local, "full"));

        WifiProcessorTest.denyRoot(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) local.getView().findViewById(R.id.swipe_refresh_layout);
        // setRefreshing does not fire the refresh listener, so the private mListener field is read
        // to run onRefresh as a swipe would. The field name depends on the support library version
        // in use.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        assertEquals(2, child(local));

        WifiProcessorTest.denyRoot(false);
        // An empty but readable config with root allowed makes the retry land on child 5 rather
        // than back on the list.
        WifiProcessorTest.writeConf("");
        // The retry button is clicked while the flipper still shows the root-denied child 2.
        local.getView().findViewById(R.id.button_retry).performClick();
        settle();
        assertEquals(5, child(local));
    }

    /**
     * In the Device tab "FI" matches only Office, so matching ignores case; "zzz" matches nothing
     * and shows child 3, and clearing restores child 4 with all three rows. The Restored tab uses
     * other indexes for the same cases: 2 for no match and 3 for its list.
     */
    @Test
    public void searchFiltersBothTabs() throws Exception {
        // Rows are inserted before start so the Restored tab's first load already reads them.
        restored("Garage", "g4r4ge");
        restored("HomeNet", "h0me");
        LocalFragment local = start(LocalFragment.class);
        search("FI");
        assertEquals(Arrays.asList("Office"), rows(local, ""));
        search("zzz");
        assertEquals(3, child(local));
        local.getView().findViewById(R.id.button_clear_filter).performClick();
        settle();
        assertEquals(4, child(local));
        assertEquals(Arrays.asList("Attic", "cafe", "Office"), rows(local, ""));

        RestoredFragment restored = showTab(1, RestoredFragment.class);
        // The one toolbar search view feeds whichever tab is shown; "nET" matches only HomeNet.
        search("nET");
        assertEquals(Arrays.asList("HomeNet"), rows(restored, ""));
        search("zzz");
        assertEquals(2, child(restored));
        restored.getView().findViewById(R.id.button_clear_filter).performClick();
        settle();
        assertEquals(3, child(restored));
        assertEquals(Arrays.asList("Garage", "HomeNet"), rows(restored, ""));
    }

    @Test
    public void rowSheetSharesAndCopiesOnBothTabs() throws Exception {
        restored("Garage", "g4r4ge");
        // Index 2 is Office because the Device tab orders Attic, cafe, Office; Garage is the
        // Restored tab's only row.
        shareAndCopy(rowViews(start(LocalFragment.class)).get(2), "Office", "office123");
        shareAndCopy(rowViews(showTab(1, RestoredFragment.class)).get(0), "Garage", "g4r4ge");
    }

    /**
     * The row is clicked again before the copy because chooseInSheet acts on the latest dialog,
     * and each choice needs a fresh sheet.
     */
    private void shareAndCopy(View row, String ssid, String psk) throws Exception {
        row.performClick();
        chooseInSheet(R.id.action_share);
        // The started activity is the chooser; the share intent it wraps travels in EXTRA_INTENT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SSID: " + ssid + "\nPassword: " + psk, share.getStringExtra(Intent.EXTRA_TEXT));

        row.performClick();
        chooseInSheet(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(psk, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(mActivity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Connection info and scan results are set on the shadow WifiManager before the scan
     * broadcast. So the rows read Attic 0 (not in range), cafe 2 (connected) and Office 1 (in
     * range).
     */
    @Test
    public void connectMarksRowsAndConfiguresTheNetwork() throws Exception {
        LocalFragment local = start(LocalFragment.class);
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("cafe");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("cafe", "02:00:00:00:00:02", "[ESS]", -40, 2412)));
        mActivity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle();
        assertEquals(Arrays.asList("Attic:0", "cafe:2", "Office:1"), rows(local, "status"));

        sendNetworkState(NetworkInfo.State.CONNECTED);
        // The connecting mark is asserted before settle, so it must show before any task thread
        // runs.
        rowViews(local).get(2).findViewById(R.id.image_view_status).performClick();
        assertEquals(Arrays.asList("Attic:0", "cafe:2", "Office:3"), rows(local, "status"));
        settle();
        // SSID and key are expected wrapped in double quotes, as WifiConfiguration wants for text
        // values.
        WifiConfiguration office = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", office.SSID);
        assertEquals("\"office123\"", office.preSharedKey);
        // The pair's second value is disableOthers, so Office is expected to be enabled with the
        // others disabled.
        assertEquals(Pair.create(office.networkId, true), shadowOf(wifi).getLastEnabledNetwork());

        // leaving cafe: every row but the one being connected loses its mark
        sendNetworkState(NetworkInfo.State.DISCONNECTED);
        assertEquals(Arrays.asList("Attic:0", "cafe:0", "Office:3"), rows(local, "status"));
    }

    // ------------- helpers ------------

    private <T extends Fragment> T start(Class<T> type) throws Exception {
        // The first load is settled before fragment looks the tab's fragment up.
        mActivity = startMain();
        settle();
        return fragment(mActivity, type);
    }

    private <T extends Fragment> T showTab(int position, Class<T> type) throws Exception {
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(position);
        // Settling after the page change lets the newly shown tab create its view and finish
        // loading before it is looked up.
        settle();
        return fragment(mActivity, type);
    }

    /** Runs the app's task threads to the end and what they post to the main looper. */
    private static void settle() {
        // waitFor polls until no live thread's class lies in com.tallator.wifi.task. Only then is
        // the main looper idled, because idling first would miss what those threads post.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                thread -> thread.isAlive() && thread.getClass().getName().startsWith("com.tallator.wifi.task.")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void restored(String ssid, String psk) {
        // The row is written straight through the DAO as a WPA-PSK network whose source is
        // RESTORED_LOCAL, the rows the Restored tab is expected to list.
        DaoFactory.getDao(DaoFactory.TYPE_WIFI).insert(network(ssid, psk, "WPA-PSK", Constant.WifiSource.RESTORED_LOCAL.getValue()));
    }

    private void search(String text) throws Exception {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        ((URLInputV2) item.getActionView()).getSearchView().setQuery(text, false);
        // Passing false to setQuery changes only the text, so filtering must follow the text
        // change; settle lets it finish.
        settle();
    }

    private static int child(Fragment fragment) {
        return ((ViewFlipper) fragment.getView().findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    private static List<View> rowViews(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates row views only during layout. The 1000 by 4000 pixel box is tall
        // enough for every row these tests load; rows outside it would be missing from the
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Rows as "ssid", "ssid|password|key management" or "ssid:status". */
    private static List<String> rows(Fragment fragment, String form) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(fragment)) {
            String name = text(row, R.id.text_view_name);
            // Any form other than "status" or "full" gives the name alone; the tests pass "".
            rows.add(form.equals("status") ? name + ":" + status(row) : form.equals("full") ? name + "|"
                    + text(row, R.id.text_view_psk) + "|" + text(row, R.id.text_view_key_mgmt) : name);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 0 none, 1 in range, 2 connected, 3 connecting, as WifiListAdapter draws them. */
    private static int status(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.image_view_status);
        // The connecting animation is checked first; a row with no mark has a bitmap drawable
        // whose bitmap is null.
        if (icon.getBackground() instanceof AnimationDrawable) {
            return 3;
        } else if (((BitmapDrawable) icon.getDrawable()).getBitmap() == null) {
            return 0;
        }
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // Any other resource gives -1, so an unexpected icon fails the comparison instead of
        // matching a state.
        return res == R.drawable.ic_wifi ? 1 : res == R.drawable.ic_wifi_active ? 2 : -1;
    }

    private static void chooseInSheet(int itemId) throws Exception {
        // Settling first lets the sheet dialog opened by the row click show, so getLatestDialog
        // finds it.
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) sheet.findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                // Clicks position i with no view, then settles so the chosen action finishes
                // before the caller asserts.
                grid.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // Reached only when no MenuItem in the grid has itemId.
        fail("no sheet item " + itemId);
    }

    private void sendNetworkState(NetworkInfo.State state) throws Exception {
        // The detailed state follows state: CONNECTED stays CONNECTED and anything else becomes
        // DISCONNECTED. The network is type Wi-Fi, subtype 0 and available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // Settling after the broadcast lets the rows update before the caller asserts.
        mActivity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        settle();
    }
}
