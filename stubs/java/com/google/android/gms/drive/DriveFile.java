/*
 * Stand-in for Google Drive (a server): Play services' DriveFile, a file kept on local disk (see
 * Drive).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.IOException;
import java.nio.file.Files;

public class DriveFile extends DriveResource {

    public static final int MODE_READ_ONLY = 268435456;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    DriveFile(DriveId driveId) {
        super(driveId);
    }

    /**
     * Reads the whole file; a missing file gives a failed result.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        try {
            byte[] content = Files.readAllBytes(fileOf(client, mDriveId).toPath());
            return new PendingResult<>(new DriveApi.DriveContentsResult(SUCCESS, new DriveContents(content)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(FAILURE, null));
        }
    }
}
