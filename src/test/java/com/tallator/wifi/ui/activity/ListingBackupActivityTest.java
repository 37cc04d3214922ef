/*
 * Drives the backup list screen under Robolectric, using fixed device and restored lists placed in
 * DataHolder before the activity is built. start() seeds those lists and waits for the list
 * adapter. rows() and rowColors read back what the list shows, while menu() and toggle() act on
 * the toolbar and filter boxes and then idle the main looper so their effects are visible. The
 * DataHolder statics are cleared after each test. The local backup is checked end to end by
 * decrypting the written file and parsing its JSON back into models.
 */
package com.tallator.wifi.ui.activity;

import static com.tallator.wifi.FreshProcess.network;
import static com.tallator.wifi.FreshProcess.waitFor;
import static com.tallator.wifi.adapter.ListingBackupAdapterTest.rowColors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IActivityClientController;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallator.wifi.R;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.tallator.wifi.backupRestoreApp.helper.encryption.AES128;
import com.tallator.wifi.backupRestoreApp.helper.encryption.EncryptionFactory;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.DataHolder;
import com.tallator.wifi.helper.SharedPreHelper;
import com.brivotra.mysdk.helper.JsonHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * J8 the backup list and J9 the local backup, from the backup list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingBackupActivityTest {

    /**
     * Each test gets an empty folder, which serves as the album directory the local backup writes
     * into.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The DataHolder lists are static, so they are cleared to keep one test's networks out of
        // the next.
        DataHolder.setDeviceList(null);
        DataHolder.setRestoredList(null);
    }

    /** Up through the activity task service, with a stand-in that keeps the intent it gets. */
    private static Intent navigateUp(Activity activity) {
        // A one-element array lets the lambda store the intent it receives.
        Intent[] up = new Intent[1];
        IActivityClientController tasks = (IActivityClientController) Proxy.newProxyInstance(
                IActivityClientController.class.getClassLoader(), new Class<?>[]{IActivityClientController.class}, (proxy, method, args) -> {
                    // The second argument of navigateUpTo is the up intent; returning true reports
                    // the navigation as handled.
                    if (method.getName().equals("navigateUpTo")) {
                        up[0] = (Intent) args[1];
                        return true;
                    }
                    // Every other call gets a neutral default: false for boolean, 0 for int, null
                    // otherwise.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        // The previous controller is returned here and restored in finally, even when the
        // assertion fails.
        IActivityClientController real = ActivityClient.setActivityClientController(tasks);
        try {
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        } finally {
            ActivityClient.setActivityClientController(real);
        }
        return up[0];
    }

    /** Device: Office, Home. Restored: the same Home from a local backup, Cafe from Drive. */
    private ListingBackupActivity start() {
        // The device copies have source 1, while the restored Home has 10 and Cafe has 100, so
        // Home appears twice once the lists are merged.
        DataHolder.setDeviceList(new ArrayList<>(Arrays.asList(network("Office", "o1", "WPA-PSK", 1), network("Home", "h1", "WPA-PSK", 1))));
        DataHolder.setRestoredList(new ArrayList<>(Arrays.asList(network("Home", "h1", "WPA-PSK", 10), network("Cafe", null, "NONE", 100))));
        ListingBackupActivity activity = Robolectric.buildActivity(ListingBackupActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Returns only once the list has an adapter; reading rows before then would find none.
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** Each row's name, then + when checked. */
    private static String rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Its result is dropped; it runs before the loop, which expects a view holder at every
        // position.
        rowColors(list);
        StringBuilder text = new StringBuilder();
        // Example: Cafe checked and Home unchecked build "Cafe+ Home " and give "Cafe+ Home" after
        // the trim.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            text.append(((TextView) row.findViewById(R.id.text_view_name)).getText())
                    .append(((CheckBox) row.findViewById(R.id.check_box_check)).isChecked() ? "+ " : " ");
        }
        return text.toString().trim();
    }

    private static void menu(Activity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Fails early if the item is missing from the toolbar menu, rather than letting
        // performIdentifierAction do nothing.
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        // Anything the action posted to the main thread runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toggle(Activity activity, int checkBoxId) {
        activity.findViewById(checkBoxId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return rows(activity);
    }

    @Test
    public void listMergesSortsMarksFiltersChecksAndGoesUp() throws Exception {
        ListingBackupActivity activity = start();

        // Merged and sorted by name: Cafe, the two Home entries, then Office.
        assertEquals("Cafe Home Home Office", rows(activity));
        int red = mApp.getColor(android.R.color.holo_red_light);
        int none = mApp.getColor(android.R.color.transparent);
        // Only the second row, one of the two Home entries, is red; the other rows are
        // transparent.
        assertEquals(Arrays.asList(none, red, none, none), rowColors((RecyclerView) activity.findViewById(R.id.recycler_view)));
        // Trace: google alone drops Cafe; adding active leaves only Home; turning google off
        // leaves the restored Cafe and Home; turning both off brings back all four.
        assertEquals("Home Home Office", toggle(activity, R.id.checkbox_filter_google));
        assertEquals("Home", toggle(activity, R.id.checkbox_filter_active));
        assertEquals("Cafe Home", toggle(activity, R.id.checkbox_filter_google));
        assertEquals("Cafe Home Home Office", toggle(activity, R.id.checkbox_filter_active));

        // Backup with nothing checked only shows the export_empty toast.
        menu(activity, R.id.action_backup);
        assertEquals(mApp.getString(R.string.export_empty), ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.action_check_all);
        assertEquals("Cafe+ Home+ Home+ Office+", rows(activity));
        menu(activity, R.id.action_un_check_all);
        assertEquals("Cafe Home Home Office", rows(activity));

        // The home menu item navigates up, and the recorded intent must name MainActivity.
        assertEquals(MainActivity.class.getName(), navigateUp(activity).getComponent().getClassName());
    }

    @Test
    public void localBackupWritesTheCheckedNetworksEncrypted() throws Exception {
        File dir = mFolder.getRoot();
        SharedPreHelper.setDefaultAlbumDir(mApp, dir.getPath());
        ListingBackupActivity activity = start();
        // All four rows are checked, then row 0, Cafe, is clicked to uncheck it, leaving three.
        menu(activity, R.id.action_check_all);
        rows(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // uncheck Cafe

        menu(activity, R.id.action_backup);
        // Item 0 of the backup chooser is the local target; it opens a folder browser preset to
        // the album directory.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Local
        AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dir.getPath(), ((TextView) browser.findViewById(R.id.text_view_path)).getText().toString());
        browser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The write doesn't finish within the click, so the test waits for the result toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        String[] names = dir.list();
        assertEquals(1, names.length);
        // Exactly one file, named bee_wifi_backup__ plus digits with the .crypt1 extension.
        assertTrue(names[0], names[0].matches("bee_wifi_backup__\\d+\\.crypt1"));
        assertEquals(mApp.getString(R.string.msg_export_ok, names[0]), ShadowToast.getTextOfLatestToast());
        AES128 aes = EncryptionFactory.getEncryptionProcessor(EncryptionFactory.TYPE_AES128, mApp);
        // Decrypts with the same AES128 seed that writing is expected to use, then parses the JSON
        // back into models.
        aes.init(ConstantBackupRestore.SEED.AES128_SEED_1.getValue());
        String json = new String(aes.doDecrypt(FileHelper.convertFileToByte(new File(dir, names[0]))), StandardCharsets.UTF_8);
        // The three checked networks in list order, both Home entries and Office, with Cafe left
        // out.
        assertEquals(Arrays.asList(network("Home", "h1", "WPA-PSK", 1), network("Home", "h1", "WPA-PSK", 10),
                network("Office", "o1", "WPA-PSK", 1)), new JsonHelper(mApp).mapJsonToList(json, NetworkInfoModel.class));
    }
}
