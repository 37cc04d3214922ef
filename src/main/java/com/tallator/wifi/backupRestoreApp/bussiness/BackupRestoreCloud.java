/*
 * Runs Google Drive backup, detection and restore jobs for one caller, saving the pending action
 * and its argument in fields before connecting. onConnected runs directly when connect() returns
 * true, or later as a callback from GoogleDrive, and dispatches on that saved action. The Drive
 * work runs on a new thread, and the outcome is posted to the listener on the main looper. Because
 * mAction and mRequestData are shared, a request started before the previous one reports back
 * replaces them. A backup keeps one Drive file titled BACKUP_TITLE by deleting older matches
 * before uploading, and a restore writes the downloaded bytes under the app's files directory.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallator.wifi.R;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackupRestoreCloud implements GoogleDrive.GoogleDriveListener {

    /**
     * Used both as the search term for existing backups and as the title of each new upload.
     */
    private final String BACKUP_TITLE = "bee_wifi_backup";
    public static final String GOOGLE_DRIVE_BACKUP_MIME_TYPE = "application/vnd.beewifi.com";
    private GoogleDrive mGoogleDrive;
    /**
     * Holds an Action constant; it selects the branch in onConnected and is passed back to the
     * listener as the flag.
     */
    private int mAction;

    /**
     * Its type depends on mAction: a local file path for BACKUP, the search title for
     * DETECT_BACKUP, and the Metadata of a Drive item for RESTORE.
     */
    private Object mRequestData;
    private BackupRestoreCloudListener mListener;
    private Activity mContext;
    private ProgressDialog mProgressDialog;

    public interface BackupRestoreCloudListener {
        void onDoCloudTaskSuccess(int flag, Object result);

        void onDoCloudTaskFailed(int flag, String mesg);

        void onBackupToCloudNewLoginChooser();
    }

    public interface Action {
        int BACKUP = 1;
        int RESTORE = 2;
        int DETECT_BACKUP = 3;
    }

    public BackupRestoreCloud(Activity context) {
        this.mContext = context;
        this.mGoogleDrive = new GoogleDrive(mContext);
        this.mGoogleDrive.addGoogleDriveListener(this);
    }

    public void addBackupToCloudListener(BackupRestoreCloudListener listener) {
        this.mListener = listener;
    }

    public void doBackupNow(String uri) {
        mAction = Action.BACKUP;
        mRequestData = uri;
        // When connect() returns true the job starts at once; otherwise it starts when GoogleDrive
        // calls onConnected or ends in onConnectFailed.
        if (this.mGoogleDrive.connect()) {
            onConnected(null);
        }
    }

    public void doDetectBackup() {
        mAction = Action.DETECT_BACKUP;
        mRequestData = BACKUP_TITLE;
        if (this.mGoogleDrive.connect()) {
            onConnected(null);
        }
    }

    public void doRestoreNow(Metadata backupItem) {
        mAction = Action.RESTORE;
        mRequestData = backupItem;
        if (this.mGoogleDrive.connect()) {
            onConnected(null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        switch (mAction) {
            case Action.BACKUP:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is treated as a failed search, and the backup then fails
                        // without uploading.
                        ArrayList<Metadata> currentFileList = mGoogleDrive.searchApp(BACKUP_TITLE);

                        if (currentFileList != null) {
                            //delete all the old backup
                            //there is only one backup at the same time
                            if (!currentFileList.isEmpty()) {
                                for (Metadata item : currentFileList) {
                                    if (item != null) {
                                        // Every existing match is deleted so that only the new
                                        // upload remains under this title.
                                        mGoogleDrive.deleteFile(item.getDriveId().encodeToString());
                                    }
                                }
                            }

                            //create new file
                            final String driveIdStr = mGoogleDrive.createAppFile((String) mRequestData, BACKUP_TITLE, BackupRestoreCloud.GOOGLE_DRIVE_BACKUP_MIME_TYPE);
                            //send back to UI thread
                            if (mListener != null) {
                                // Results are posted to the main looper because the listener
                                // updates dialogs and toasts.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(driveIdStr)) {
                                            mListener.onDoCloudTaskFailed(mAction, mContext.getString(R.string.google_drive_backup_fail));

                                        } else {
                                            mListener.onDoCloudTaskSuccess(mAction, driveIdStr);
                                        }
                                    }
                                });
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onDoCloudTaskFailed(mAction, mContext.getString(R.string.google_drive_backup_fail));
                                    }
                                }
                            });
                        }
                    }
                }).start();

                break;
            case Action.RESTORE:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //get file from Google Drive
                        Metadata backupItem = (Metadata) mRequestData;
                        // The Drive item's description holds the file name; it is used only if it
                        // resolves inside the files directory.
                        final boolean validName = isInFilesDir(backupItem.getDescription());
                        // An invalid name skips the download, so content stays null and the
                        // failure branch below reports it.
                        final byte[] content = validName ? mGoogleDrive.getFile(backupItem.getDriveId().encodeToString()) : null;

                        //write content to private dir
                        if (validName) {
                            FileHelper.writeInternalFile(mContext, backupItem.getDescription(), content);
                        }

                        //get root zip internal file path
                        final String filePath = mContext.getFilesDir() + "/" + backupItem.getDescription();

                        if (mListener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (content == null) {
                                        mListener.onDoCloudTaskFailed(mAction, mContext.getString(R.string.google_drive_get_file_fail));
                                    } else {
                                        mListener.onDoCloudTaskSuccess(mAction, filePath);
                                    }
                                }
                            });
                        }
                    }
                }).start();

                break;

            case Action.DETECT_BACKUP:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Metadata> fileList = mGoogleDrive.searchApp((String) mRequestData);
                        if (mListener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null list is a failed search; an empty list still counts
                                    // as success, and the caller handles it as "no backup found".
                                    if (fileList == null) {
                                        mListener.onDoCloudTaskFailed(mAction, mContext.getString(R.string.google_drive_detect_fail));
                                    } else {
                                        mListener.onDoCloudTaskSuccess(mAction, fileList);
                                    }
                                }
                            });
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onConnectFailed() {
        if (mListener != null) {
            // Reports with whichever action was pending when the connection attempt failed.
            mListener.onDoCloudTaskFailed(mAction, mContext.getString(R.string.google_drive_connect_fail));
        }
    }

    @Override
    public void onNewLoginChooser() {
        if (mListener != null) {
            mListener.onBackupToCloudNewLoginChooser();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes sign-in results on to GoogleDrive so a pending connect can finish.
        this.mGoogleDrive.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves name against the files directory and accepts it only if the canonical result lies
     * strictly below it. For example, "backup.zip" passes, while "../x" resolves outside and
     * fails. Appending the separator rejects sibling folders whose names start with the same
     * prefix, and also rejects a name that resolves to the directory itself.
     */
    private boolean isInFilesDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = mContext.getFilesDir();
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
