/*
 * Runs Drive backup and restore end to end from BackupRestore's chooser dialogs on a freshly
 * started MainActivity. Each test opens a chooser, picks item 1 and drives the dialogs that
 * follow. Upload, download and connection work finish on other threads and report through toasts,
 * so waitForToast polls with waitFor, idling the main looper, until the latest toast has the
 * expected text. The BackupRestore instance is passed back into its own chooser methods.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Metadata;
import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.SharedPreHelper;
import com.tallator.wifi.ui.activity.ListingBackupActivity;
import com.tallator.wifi.ui.activity.MainActivity;
import com.tallator.wifi.ui.fragment.RestoredFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.tallator.wifi.FreshProcess.fragment;
import static com.tallator.wifi.FreshProcess.network;
import static com.tallator.wifi.FreshProcess.startMain;
import static com.tallator.wifi.FreshProcess.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup to and restore from the Google Drive app folder (the local Drive stand-in), started where
 * the app starts them: BackupRestore's choosers on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupRestoreTest {

    /**
     * The title under which backups are created and searched in the app folder, and also the
     * prefix of the backup file names.
     */
    private static final String BACKUP_TITLE = "bee_wifi_backup";

    private MainActivity mActivity;
    private BackupRestore mBackupRestore;

    @Before
    public void setUp() {
        mActivity = startMain();
        mBackupRestore = BackupRestore.getInstance(mActivity);
    }

    @Test
    public void driveBackupNeedsNetworkThenReplacesTheOlderBackup() throws Exception {
        GoogleDrive drive = new GoogleDrive(mActivity);
        // An older backup is placed in the app folder first, so the test can check that the new
        // upload replaces it instead of adding a second file.
        File older = new File(mActivity.getCacheDir(), "bee_wifi_backup__1.crypt1");
        Files.write(older.toPath(), "older".getBytes());
        String olderId = drive.createAppFile(older.getPath(), BACKUP_TITLE, BackupRestoreCloud.GOOGLE_DRIVE_BACKUP_MIME_TYPE);

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored later, and setting null makes the
        // device appear offline.
        NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        mBackupRestore.showBackupChooserDialog(mBackupRestore, networks());
        // Item 1 of the chooser leads, while offline, to the no-network dialog whose positive
        // button reads Retry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
        String retry = mActivity.getString(R.string.button_retry);
        assertEquals(retry, noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Retry while still offline asks again; once online it opens the folder browser.
        noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Retry while offline builds a new dialog, so the latest dialog must be a different
        // instance that is showing.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != noNetwork && again.isShowing());
        assertEquals(retry, again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Once back online, Retry moves on to the folder browser, whose OK button
        // chooseFolderAndWaitForUpload presses.
        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        chooseFolderAndWaitForUpload();

        // Exactly one result means the older file was replaced, and a different drive id shows it
        // is a new file rather than the old one rewritten.
        ArrayList<Metadata> backups = drive.searchApp(BACKUP_TITLE);
        assertEquals(1, backups.size());
        String backupId = backups.get(0).getDriveId().encodeToString();
        assertNotEquals(olderId, backupId);
        // The Drive file's description is used as a file name under the default album folder, and
        // that local file's bytes must equal the uploaded content.
        File local = new File(SharedPreHelper.getDefaultAlbumDir(mActivity), backups.get(0).getDescription());
        assertArrayEquals(Files.readAllBytes(local.toPath()), drive.getFile(backupId));
    }

    @Test
    public void driveRestoreStoresTheBackedUpNetworks() {
        // Nothing has been backed up yet, so this first restore must report that no Drive file
        // exists.
        mBackupRestore.showRestoreChooserDialog(mBackupRestore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast(R.string.google_drive_file_not_existing);

        mBackupRestore.showBackupChooserDialog(mBackupRestore, networks());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        chooseFolderAndWaitForUpload();

        mBackupRestore.showRestoreChooserDialog(mBackupRestore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The restore runs on other threads, and waiting for the success toast is what makes the
        // database read below see its result.
        waitForToast(R.string.msg_restore_ok);

        ArrayList<NetworkInfoModel> stored = DaoFactory.getDao(DaoFactory.TYPE_WIFI).getAll();
        // The stored sources differ from the CURRENT_DEVICE sources that networks() built, so this
        // equality holds only if NetworkInfoModel's equals leaves the source out. The loop below
        // checks the source separately.
        assertEquals(networks(), stored);
        for (NetworkInfoModel network : stored) {
            assertEquals(Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue(), network.getSource());
        }
        // The downloaded backup is gone from the app's files.
        assertEquals(0, mActivity.getFilesDir().list((dir, name) -> name.startsWith(BACKUP_TITLE)).length);

        final RestoredFragment restored = fragment(mActivity, RestoredFragment.class);
        // The fragment reloads on its own, so waitFor polls until the flipper shows child index 3,
        // after which the list must hold the two restored networks.
        waitFor(() -> ((ViewFlipper) restored.getView().findViewById(R.id.view_flipper)).getDisplayedChild() == 3);
        assertEquals(2, ((RecyclerView) restored.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void accountChooserResultComesBackThroughEitherActivity() {
        // Cancelled on the main screen: the connection fails.
        GoogleApiClient.failNextConnect();
        // After failNextConnect, the test expects the app to start an activity for result with
        // RESOLVE_CONNECTION_REQUEST_CODE, which accountChooser then finds.
        mBackupRestore.showRestoreChooserDialog(mBackupRestore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        // RESULT_CANCELED is delivered to the activity that started the chooser, and it must end
        // in the connect-failure toast.
        shadowOf(mActivity).receiveResult(accountChooser(mActivity), Activity.RESULT_CANCELED, null);
        waitForToast(R.string.google_drive_connect_fail);

        // Accepted on the backup list: it connects and goes on looking for the backup.
        ListingBackupActivity listing = Robolectric.buildActivity(ListingBackupActivity.class).setup().get();
        // The instance is obtained from the listing activity, so the chooser result arrives
        // through ListingBackupActivity rather than MainActivity.
        BackupRestore backupRestore = BackupRestore.getInstance(listing);
        GoogleApiClient.failNextConnect();
        backupRestore.showRestoreChooserDialog(backupRestore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        // RESULT_OK with an empty intent lets the connection go ahead. Nothing was uploaded in
        // this test, so the search ends in the not-existing toast.
        shadowOf(listing).receiveResult(accountChooser(listing), Activity.RESULT_OK, new Intent());
        waitForToast(R.string.google_drive_file_not_existing);
    }

    private static ArrayList<NetworkInfoModel> networks() {
        ArrayList<NetworkInfoModel> networks = new ArrayList<>();
        for (String ssid : new String[]{"Home", "Office"}) {
            // Both networks use the CURRENT_DEVICE source, while restored rows must come back with
            // RESTORED_CLOUD_GOOGLE.
            networks.add(network(ssid, ssid + "-secret", "WPA-PSK", Constant.WifiSource.CURRENT_DEVICE.getValue()));
        }
        return networks;
    }

    /**
     * OK in the folder browser, which opens at the default album folder.
     */
    private void chooseFolderAndWaitForUpload() {
        // At this point the folder browser is the latest dialog, and its positive button accepts
        // the folder it opened at.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.google_drive_backup_success);
    }

    private static Intent accountChooser(Activity activity) {
        ShadowActivity.IntentForResult started;
        // Activities started for other request codes are skipped. If none matches,
        // getNextStartedActivityForResult returns null and reading requestCode throws
        // NullPointerException.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != GoogleDrive.RESOLVE_CONNECTION_REQUEST_CODE);
        return started.intent;
    }

    private void waitForToast(int textRes) {
        final String text = mActivity.getString(textRes);
        // The text is resolved once and compared with the latest toast on every poll, so an
        // earlier toast with different text does not end the wait. waitFor fails after 10 seconds.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
