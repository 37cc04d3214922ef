/*
 * Coordinates backup and restore of saved network records from an Activity. Chooser dialogs pick a
 * storage type, a file browser picks a folder or archive, and the local and cloud helpers report
 * back through the listener callbacks here. Each backup writes a local archive first, and for
 * LOCAL_GOOGLE, onBackupSuccess then uploads that archive. A Google restore detects a cloud
 * backup, downloads the first match and restores it through the same local restore call. One
 * progress dialog is reused across these stages, its message swapped as each stage starts, and it
 * is dismissed on the final success or failure.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore.BACKUP_SPACE_TYPE;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore.RESTORE_SPACE_TYPE;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.SharedPreHelper;
import com.tallator.wifi.widget.FileBrowserDialogV2;
import com.google.android.gms.drive.Metadata;
import com.brivotra.mysdk.helper.ActivityHelper;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.util.NetworkUtils;
import com.brivotra.mysdk.widget.messageDialog.AlertUtils;
import com.brivotra.mysdk.widget.messageDialog.NoNetworkBuilder;

import java.io.File;
import java.util.ArrayList;

public class BackupRestore implements BackupRestoreCloud.BackupRestoreCloudListener, BackupRestoreLocal.BackupRestoreLocalListener, IBackupRestoreListener, FileBrowserDialogV2.FileBrowserDialogListener {

    /**
     * Static instance and Activity; getInstance replaces the instance whenever a different
     * Activity is passed.
     */
    private static BackupRestore mInstance = null;
    private static Activity mContext;
    private BackupRestoreLocal mBackupRestoreLocal;
    private BackupRestoreCloud mBackupRestoreCloud;
    private ProgressDialog mProgressDialog;
    private BACKUP_SPACE_TYPE mBackupType;
    private ArrayList<NetworkInfoModel> mDataBackup;

    public static BackupRestore getInstance(Activity context) {
        // A new Activity yields a fresh object, so mDataBackup and mBackupType set on the previous
        // instance are not carried over.
        if (mInstance == null || context != mContext) {
            mInstance = new BackupRestore(context);
        }
        return mInstance;
    }

    private BackupRestore(Activity context) {
        this.mContext = context;
        this.mBackupRestoreCloud = new BackupRestoreCloud(this.mContext);
        this.mBackupRestoreLocal = new BackupRestoreLocal(this.mContext);
        this.mBackupRestoreCloud.addBackupToCloudListener(this);
        this.mBackupRestoreLocal.addBackupRestoreLocalListener(this);
    }

    /**
     * Stores the records to back up; onFolderSelected reads them later, so this must run before a
     * backup folder is chosen.
     */
    public void showBackupChooserDialog(final IBackupRestoreListener listener, ArrayList<NetworkInfoModel> data) {

        this.mDataBackup = data;

        String[] items = {mContext.getString(R.string.backup_local_item_title), mContext.getString(R.string.backup_local_google_item_title)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.backup_dialog_title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 and 1 follow the order of items above; any other index leaves type null.
                BACKUP_SPACE_TYPE type = null;
                switch (which) {
                    case 0:
                        type = BACKUP_SPACE_TYPE.LOCAL;
                        break;
                    case 1:
                        type = BACKUP_SPACE_TYPE.LOCAL_GOOGLE;
                        break;
                }
                if (listener != null) {
                    listener.onBackupTypeSelected(type);
                }
            }
        });
        builder.setCancelable(true);
        ActivityHelper.showDialog(mContext, builder.create());
    }

    /**
     * Same chooser as the backup one; index 0 maps to LOCAL and index 1 to GOOGLE.
     */
    public void showRestoreChooserDialog(final IBackupRestoreListener listener) {
        String[] items = {mContext.getString(R.string.restore_local_item_title), mContext.getString(R.string.restore_google_item_title)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.restore_dialog_title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                RESTORE_SPACE_TYPE type = null;
                switch (which) {
                    case 0:
                        type = RESTORE_SPACE_TYPE.LOCAL;
                        break;
                    case 1:
                        type = RESTORE_SPACE_TYPE.GOOGLE;
                        break;
                }
                if (listener != null) {
                    listener.onRestoreTypeSelected(type);
                }
            }
        });
        builder.setCancelable(true);
        ActivityHelper.showDialog(mContext, builder.create());
    }

    @Override
    public void onRestoreTypeSelected(final RESTORE_SPACE_TYPE space) {
        // A Google restore needs the network; Retry re-runs this method with the same space, and
        // Cancel does nothing.
        if (space == RESTORE_SPACE_TYPE.GOOGLE) {
            boolean isOnline = NetworkUtils.isOnline(mContext);
            if (!isOnline) {
                AlertUtils.showNoNetworkDialog(mContext, new NoNetworkBuilder.OnClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onRetryClick(DialogInterface dialog, int which) {
                        onRestoreTypeSelected(space);
                    }
                });
            } else {
                // The detection result comes back in onDoCloudTaskSuccess under DETECT_BACKUP,
                // which then starts the download.
                showProgressDialog(R.string.google_drive_progress_detect);
                mBackupRestoreCloud.doDetectBackup();
            }

        } else {
            // A local restore lets the user pick an archive, starting from the default album
            // directory.
            FileBrowserDialogV2 fileBrowserDialog = new FileBrowserDialogV2(mContext, SharedPreHelper.getDefaultAlbumDir(this.mContext), false);
            fileBrowserDialog.addFileBrowserDialogListener(this);
            fileBrowserDialog.show();
        }
    }

    @Override
    public void onBackupTypeSelected(final BACKUP_SPACE_TYPE space) {

        // Recorded before the network check so that onBackupSuccess can tell whether to upload
        // after the local archive is written.
        this.mBackupType = space;

        if (space == BACKUP_SPACE_TYPE.LOCAL_GOOGLE) {
            boolean isOnline = NetworkUtils.isOnline(mContext);
            if (!isOnline) {
                AlertUtils.showNoNetworkDialog(mContext, new NoNetworkBuilder.OnClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onRetryClick(DialogInterface dialog, int which) {
                        onBackupTypeSelected(space);
                    }
                });
                // Offline LOCAL_GOOGLE stops here; the folder browser only opens after a retry
                // that finds the network.
                return;
            }
        }

        FileBrowserDialogV2 fileBrowserDialog = new FileBrowserDialogV2(this.mContext, SharedPreHelper.getDefaultAlbumDir(this.mContext), true);
        fileBrowserDialog.addFileBrowserDialogListener(this);
        fileBrowserDialog.show();
    }

    @Override
    public void onFileSelected(String urlStr) {
        File rootZipFile = new File(urlStr);
        if (rootZipFile != null) {
            showProgressDialog(R.string.progress_restoring_data);
            // The archive is split into parent folder and file name; false with RESTORED_LOCAL
            // marks a local source, while the cloud path passes true with RESTORED_CLOUD_GOOGLE.
            mBackupRestoreLocal.doRestoreFromLocal(rootZipFile.getParent(), rootZipFile.getName(), false, Constant.WifiSource.RESTORED_LOCAL);
        }
    }

    @Override
    public void onFolderSelected(String urlStr) {
        showProgressDialog(R.string.progress_backup_data);
        // Uses the list stored by showBackupChooserDialog.
        mBackupRestoreLocal.doBackupToLocal(urlStr, mDataBackup);
    }

    @Override
    public void onBackupFail() {
        dismissProgressDialog();
        showMessage(mContext.getString(R.string.msg_export_nok));
    }

    @Override
    public void onBackupSuccess(String dir, String backupFileName) {
        // For LOCAL_GOOGLE the progress dialog stays open with a new message, and the local file
        // is uploaded. For example, dir "/sdcard/Backup" and name "backup.zip.crypt1" upload
        // "/sdcard/Backup/backup.zip.crypt1". The upload ends in onDoCloudTaskSuccess or
        // onDoCloudTaskFailed.
        showMessage(mContext.getString(R.string.msg_export_ok, backupFileName));
        if (mBackupType == BACKUP_SPACE_TYPE.LOCAL_GOOGLE) {
            showProgressDialog(R.string.google_drive_progress_backup);
            mBackupRestoreCloud.doBackupNow(dir + "/" + backupFileName);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onRestoreFail() {
        dismissProgressDialog();

        showMessage(mContext.getString(R.string.msg_restore_nok));
    }

    @Override
    public void onRestoreSuccess() {
        // Tells local receivers of this action that restored data is in place, before the dialog
        // closes and the message shows.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.tallator.wifi.RESTORE_SUCCESS_ACTION"));
        dismissProgressDialog();
        showMessage(mContext.getString(R.string.msg_restore_ok));
    }

    @Override
    public void onDoCloudTaskFailed(int flag, String mesg) {
        dismissProgressDialog();
        showMessage(mesg);
    }

    @Override
    public void onDoCloudTaskSuccess(int flag, Object result) {
        // flag is one of the BackupRestoreCloud.Action values that was running when the cloud
        // helper reported.
        switch (flag) {
            case BackupRestoreCloud.Action.BACKUP:
                dismissProgressDialog();
                showMessage(mContext.getString(R.string.google_drive_backup_success));
                break;

            case BackupRestoreCloud.Action.DETECT_BACKUP:
                // The result is the list from the Drive search; only its first entry is restored.
                ArrayList<Metadata> itemList = (ArrayList<Metadata>) result;
                if (!itemList.isEmpty()) {
                    showProgressDialog(R.string.google_drive_progress_restore);
                    mBackupRestoreCloud.doRestoreNow(itemList.get(0));
                } else {
                    //backup file not existing in cloud
                    dismissProgressDialog();
                    showMessage(mContext.getString(R.string.google_drive_file_not_existing));
                }
                break;

            case BackupRestoreCloud.Action.RESTORE:
                // The result is the path of the downloaded archive inside the app's files
                // directory; it is restored through the same local call as a file picked by hand.
                String filePath = (String) result;
                if (!TextUtils.isEmpty(filePath)) {
                    File rootZipFile = new File(filePath);
                    showProgressDialog(R.string.progress_restoring_data);
                    mBackupRestoreLocal.doRestoreFromLocal(rootZipFile.getParent(), rootZipFile.getName(), true, Constant.WifiSource.RESTORED_CLOUD_GOOGLE);
                }
                break;
        }
    }

    @Override
    public void onBackupToCloudNewLoginChooser() {
        // The progress dialog is closed while the account chooser is shown.
        dismissProgressDialog();
    }

    /**
     * The host Activity must forward its results here so the Drive connection can continue after
     * sign-in; detection progress shows meanwhile.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showProgressDialog(R.string.google_drive_progress_detect);
        this.mBackupRestoreCloud.onActivityResult(requestCode, resultCode, data);
    }

    public void showProgressDialog(int textRes) {
        // Reuses a dialog that is still showing and only changes its text, so chained stages do
        // not stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(mContext.getString(textRes));
        } else {
            mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(textRes));
        }
    }

    public void dismissProgressDialog() {
        // Closes the dialog only if one is showing, so repeated calls do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            ActivityHelper.dismissDialog(mProgressDialog);
        }
    }

    public void showMessage(String msg) {
        ToastHelper.show(mContext, msg);
    }
}
