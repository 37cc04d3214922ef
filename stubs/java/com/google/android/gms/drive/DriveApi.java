/*
 * Stand-in for Google Drive (a server): Play services' DriveApi, kept on local disk (see Drive).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveApi {

    public static class DriveContentsResult {
        private final Status mStatus;
        private final DriveContents mDriveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            mStatus = status;
            mDriveContents = driveContents;
        }

        public Status getStatus() {
            return mStatus;
        }

        public DriveContents getDriveContents() {
            return mDriveContents;
        }
    }

    public static class MetadataBufferResult {
        private final Status mStatus;
        private final MetadataBuffer mMetadataBuffer;

        MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
            mStatus = status;
            mMetadataBuffer = metadataBuffer;
        }

        public Status getStatus() {
            return mStatus;
        }

        public MetadataBuffer getMetadataBuffer() {
            return mMetadataBuffer;
        }
    }

    /**
     * Empty contents to write and then pass to DriveFolder.createFile.
     */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        // Always succeeds and ignores client, unlike Play services, where the call goes through
        // the connected client and can fail.
        return new PendingResult<>(new DriveContentsResult(DriveResource.SUCCESS, new DriveContents(new byte[0])));
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId("appfolder"));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId("root"));
    }
}
