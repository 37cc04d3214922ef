/*
 * Exercises restoring into, and clearing, the stored networks behind the Restored tab. albumWith
 * fills a temporary album folder with backup files encrypted the way the app reads them, or with
 * raw bytes that won't decrypt, plus a sub folder and a stray file. pick then walks the restore
 * chooser's Local path and clicks one file in the browser. Results are read from the result toast,
 * the wifi DAO and the tab's ViewFlipper, whose displayed child is 1 with nothing stored, 3 with a
 * list, and 2 after a search that finds nothing.
 */
package com.tallator.wifi.ui.fragment;

import static com.tallator.wifi.FreshProcess.fragment;
import static com.tallator.wifi.FreshProcess.network;
import static com.tallator.wifi.FreshProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tallator.wifi.FreshProcess;
import com.tallator.wifi.R;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestore;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.tallator.wifi.backupRestoreApp.helper.encryption.AES128;
import com.tallator.wifi.backupRestoreApp.helper.encryption.EncryptionFactory;
import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.database.dao.WifiDao;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.DataHolder;
import com.tallator.wifi.helper.SharedPreHelper;
import com.tallator.wifi.ui.activity.MainActivity;
import com.tallator.wifi.widget.URLInputV2;
import com.brivotra.mysdk.helper.JsonHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The stored networks on the Restored tab: J10 the local restore (and a backup file that doesn't
 * decrypt or parse), J13 clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoredNetworksTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private MainActivity mMain;

    @After
    public void tearDown() {
        // The static lists are cleared so a loaded tab doesn't carry over into the next test.
        DataHolder.setDeviceList(null);
        DataHolder.setRestoredList(null);
    }

    /** MainActivity with its permissions and location on, once the Restored tab has loaded. */
    private void startMain() {
        mMain = FreshProcess.startMain();
        // The flipper leaves child 0 once the tab has loaded.
        waitFor(() -> flipper().getDisplayedChild() != 0);
    }

    private RestoredFragment restored() {
        return fragment(mMain, RestoredFragment.class);
    }

    private ViewFlipper flipper() {
        return (ViewFlipper) restored().getView().findViewById(R.id.view_flipper);
    }

    /** The album folder: a sub folder, a stray file and one backup file per name. */
    private File albumWith(String[] names, byte[]... plain) {
        File dir = mFolder.getRoot();
        SharedPreHelper.setDefaultAlbumDir(mApp, dir.getPath());
        // A folder and a file that isn't a backup test what the browser lists.
        assertTrue(new File(dir, "sub").mkdir());
        FileHelper.writeExternalFile(new File(dir, "notes.txt").getPath(), new byte[]{1});
        AES128 aes = EncryptionFactory.getEncryptionProcessor(EncryptionFactory.TYPE_AES128, mApp);
        aes.init(ConstantBackupRestore.SEED.AES128_SEED_1.getValue());
        for (int i = 0; i < names.length; i++) {
            // A null entry in plain writes raw text instead of ciphertext, producing a file that
            // fails to decrypt.
            FileHelper.writeExternalFile(new File(dir, names[i]).getPath(), plain[i] != null ? aes.doEncrypt(plain[i]) : "not a backup".getBytes());
        }
        return dir;
    }

    /** Restore chooser, Local, then the named file in the browser; returns the browser's rows. */
    private HashSet<String> pick(String name) {
        // Old toasts are cleared so the wait below ends only on this pick's result.
        ShadowToast.reset();
        BackupRestore backupRestore = BackupRestore.getInstance(mMain);
        backupRestore.showRestoreChooserDialog(backupRestore);
        // Item 0 of the chooser is Local.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Local
        ListView files = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view);
        ListAdapter adapter = files.getAdapter();
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, files).findViewById(R.id.text_view_name)).getText().toString());
            if (((File) adapter.getItem(i)).getName().equals(name)) {
                // No view is passed; the click goes by position alone.
                files.performItemClick(null, i, i);
            }
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return rows;
    }

    @Test
    public void pickedBackupIsStoredAsLocalAndTheTabReloads() throws Exception {
        ArrayList<NetworkInfoModel> backup = new ArrayList<>(Arrays.asList(network("Park", "p1", "WPA-PSK", 1), network("Lab", null, "NONE", 100)));
        File dir = albumWith(new String[]{"bee_wifi_backup__1.crypt1"}, new JsonHelper(mApp).createJsonFromObject(backup).getBytes(StandardCharsets.UTF_8));
        startMain();
        assertEquals(1, flipper().getDisplayedChild());

        // The browser lists the sub folder and the backup, but not notes.txt.
        assertEquals(new HashSet<>(Arrays.asList("sub", "bee_wifi_backup__1.crypt1")), pick("bee_wifi_backup__1.crypt1"));

        assertEquals(mApp.getString(R.string.msg_restore_ok), ShadowToast.getTextOfLatestToast());
        ArrayList<NetworkInfoModel> stored = DaoFactory.getDao(DaoFactory.TYPE_WIFI).getAll();
        assertEquals(backup, stored);
        // The backup held sources 1 and 100, yet both stored rows have 10.
        assertEquals(10, stored.get(0).getSource());
        assertEquals(10, stored.get(1).getSource());
        // The decrypted copy without the extension is removed, while the backup file stays.
        assertFalse(new File(dir, "bee_wifi_backup__1").exists());
        assertTrue(new File(dir, "bee_wifi_backup__1.crypt1").exists());
        // After the restore, the tab reloads into child 3 and lists both networks.
        waitFor(() -> flipper().getDisplayedChild() == 3);
        assertEquals(2, ((RecyclerView) restored().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void backupThatDoesNotDecryptOrParseFails() throws Exception {
        String[] names = {"bee_wifi_backup__2.crypt1", "bee_wifi_backup__3.crypt1"};
        // The first file is plain text that fails to decrypt; the second decrypts to text that
        // isn't JSON.
        File dir = albumWith(names, null, "not json".getBytes(StandardCharsets.UTF_8));
        startMain();

        for (String name : names) {
            pick(name);
            // The file name serves as the assertion message, to tell which case failed.
            assertEquals(name, mApp.getString(R.string.msg_restore_nok), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(DaoFactory.getDao(DaoFactory.TYPE_WIFI).getAll().isEmpty());
        // The decrypted copy that didn't parse is gone too.
        assertFalse(new File(dir, "bee_wifi_backup__3").exists());
    }

    @Test
    public void confirmedClearAllDeletesEveryNetworkAndShowsTheEmptyScreen() throws Exception {
        // Two networks are stored before the start, with sources 10 and 100, so the tab loads
        // straight into the list.
        WifiDao dao = DaoFactory.getDao(DaoFactory.TYPE_WIFI);
        dao.insert(network("Park", "p1", "WPA-PSK", 10));
        dao.insert(network("Lab", null, "NONE", 100));
        startMain();
        assertEquals(3, flipper().getDisplayedChild());

        ((TabLayout) mMain.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Tab 1 is Restored; after it is selected, the toolbar's search view holds the clear
        // button that opens the confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        View search = ((Toolbar) mMain.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.findViewById(R.id.image_button_clear).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dao.getAll().isEmpty());
        // The DAO and the cached restored list are both emptied, and the flipper shows child 1.
        assertNull(DataHolder.getRestoredList());
        assertEquals(1, flipper().getDisplayedChild());

        // A search afterwards finds nothing: the cleared networks don't come back.
        ((URLInputV2) search).setUrl("a", false);
        waitFor(() -> flipper().getDisplayedChild() != 1);
        // A search for "a" moves the flipper from child 1 to child 2, with nothing matched.
        assertEquals(2, flipper().getDisplayedChild());
    }
}
