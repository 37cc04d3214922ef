/*
 * Shows a directory browser inside an AlertDialog, used to pick either a folder or a backup file.
 * The constructor inflates the layout, creates the adapter and lists the starting path. After
 * that, each list tap and each press of the up button goes back through setData with a new path.
 * setData either refreshes the list and the path label, or, for a backup file, reports it to the
 * listener and closes the dialog. The OK button reports whatever path the label currently shows as
 * the chosen folder.
 */
package com.tallator.wifi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallator.wifi.R;
import com.tallator.wifi.adapter.FileBrowserAdapterV2;
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestoreLocal;
import com.brivotra.mysdk.helper.ActivityHelper;
import com.brivotra.mysdk.util.SystemUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class FileBrowserDialogV2 {

    private Activity mContext;

    private ListView mListView;
    private FileBrowserAdapterV2 mAdapter;

    private TextView mTextViewPath;
    private ImageButton mImageButtonUp;

    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    /**
     * The last path given to setData, whether it named a directory or a file.
     */
    private String mUri;

    private FileBrowserDialogListener mListener;

    /**
     * The File for mUri, which the up button replaces with its parent; it is null once the up
     * button has passed the filesystem root.
     */
    private File mFile;
    private ArrayList<File> mFileList;

    /**
     * When true, only directories are listed and tapping a file never reports it.
     */
    private boolean mFolderOnly;

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void addFileBrowserDialogListener(FileBrowserDialogListener listener) {
        mListener = listener;
    }

    public interface FileBrowserDialogListener {

        public void onFolderSelected(String path);

        public void onFileSelected(String path);
    }

    public FileBrowserDialogV2(Activity context, String uri, boolean folderOnly) {
        mContext = context;
        mFolderOnly = folderOnly;
        init(uri);
    }

    /**
     * Empty or null paths are ignored. mUri and mFile are overwritten before the directory check,
     * so the up button works from this path even when the list itself does not change.
     */
    private void setData(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            mUri = uri;

            mFile = new File(mUri);

            if (mFile != null) {
                if (mFile.isDirectory()) {

                    // setup filter
                    FileFilter fileFilter = new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // allow folder
                            return pathname.isDirectory() ||
                                    // backup files
                                    !mFolderOnly &&
                                            pathname.getName()
                                                    .startsWith(BackupRestoreLocal.BACKUP_FILENAME_START);
                        }
                    };

                    try {
                        // listFiles returns null when the directory can't be read, and
                        // Arrays.asList then throws the NullPointerException caught below.
                        mFileList = new ArrayList<>(Arrays.asList(mFile.listFiles(fileFilter)));
                    } catch (NullPointerException ex) {
                        mFileList = null;
                    }

                    mAdapter.setData(mFileList);

                    // The label changes only for directories, so it always holds the last
                    // directory listed, which is what the OK button returns.
                    mTextViewPath.setText(mUri);
                } else {

                    // A non-directory does something only in file mode and only when it has the
                    // backup prefix; otherwise the list and the label stay as they were.
                    if (!mFolderOnly && mFile.getName().startsWith(BackupRestoreLocal.BACKUP_FILENAME_START)) {

                        // return file event
                        if (mListener != null) {
                            mListener.onFileSelected(mUri);
                        }

                        dismiss();
                    }
                }
            }
        }
    }

    /**
     * The adapter and the path view must exist before setData runs, because setData writes to
     * both.
     */
    private void init(String uri) {
        View bodyView = mContext.getLayoutInflater().inflate(R.layout.file_browser_layout, null);

        mListView = (ListView) bodyView.findViewById(R.id.list_view);

        mTextViewPath = (TextView) bodyView.findViewById(R.id.text_view_path);
        mImageButtonUp = (ImageButton) bodyView.findViewById(R.id.image_button_up);
        int color = SystemUtils.getColor(mContext, android.R.color.darker_gray);
        mImageButtonUp.setColorFilter(color);

        mAdapter = new FileBrowserAdapterV2(mContext);
        mListView.setAdapter(mAdapter);

        setData(uri);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mAdapter != null) {
                    File subFile = (File) mAdapter.getItem(pos);

                    if (subFile != null) {
                        // Tapping a directory descends into it; tapping a listed backup file takes
                        // the file branch of setData.
                        setData(subFile.getAbsolutePath());
                    }
                }
            }
        });

        // up button
        mImageButtonUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // up file
                if (mFile != null) {
                    // getParentFile returns null at the root, which leaves mFile null, so further
                    // up presses do nothing until an item is tapped.
                    mFile = mFile.getParentFile();

                    if (mFile != null) {
                        setData(mFile.getAbsolutePath());
                    }
                }
            }
        });

        mBuilder = new AlertDialog.Builder(mContext, R.style.FileBrowserDialog);
        mBuilder.setNegativeButton(mContext.getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    // Left empty because AlertDialog closes itself after a button click.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        mBuilder.setPositiveButton(mContext.getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // return folder path
                        if (mListener != null) {
                            // Reports the label text, for example "/storage/emulated/0/Download"
                            // after tapping "Download" under "/storage/emulated/0".
                            mListener.onFolderSelected(mTextViewPath.getText().toString());
                        }
                    }
                });

        Rect displayRectangle = new Rect();
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Forces the body to 90% of the visible frame; a 1080x1920 frame gives a minimum of
        // 972x1728.
        bodyView.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        bodyView.setMinimumHeight((int) (displayRectangle.height() * 0.9f));

        mBuilder.setView(bodyView);
        mDialog = mBuilder.create();
    }

    public void show() {
        ActivityHelper.showDialog(mContext, mDialog);
    }

    public void dismiss() {
        ActivityHelper.dismissDialog(mDialog);
    }

}
