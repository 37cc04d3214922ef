/*
 * Stand-in for Google Drive (a server): Play services' DriveFolder, a directory on local disk (see
 * Drive) whose children are created in it and found by their metadata.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class DriveFolder extends DriveResource {

    public static class DriveFileResult {
        private final Status mStatus;
        private final DriveFile mDriveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            mStatus = status;
            mDriveFile = driveFile;
        }

        public Status getStatus() {
            return mStatus;
        }

        public DriveFile getDriveFile() {
            return mDriveFile;
        }
    }

    public static class DriveFolderResult {
        private final Status mStatus;
        private final DriveFolder mDriveFolder;

        DriveFolderResult(Status status, DriveFolder driveFolder) {
            mStatus = status;
            mDriveFolder = driveFolder;
        }

        public Status getStatus() {
            return mStatus;
        }

        public DriveFolder getDriveFolder() {
            return mDriveFolder;
        }
    }

    DriveFolder(DriveId driveId) {
        super(driveId);
    }

    private DriveId newChildId() {
        // An id is the parent's resource id, a slash and a random UUID, so it also names the path
        // on disk. In Google Drive the service assigns the id instead.
        return new DriveId(mDriveId.getResourceId() + "/" + UUID.randomUUID());
    }

    /**
     * Stores the bytes written to contents as a new file with the change set's metadata.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        DriveId driveId = newChildId();
        File file = fileOf(client, driveId);
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(contents.getWrittenBytes());
            } finally {
                out.close();
            }
            writeMetadata(file, changeSet.getValues());
            return new PendingResult<>(new DriveFileResult(SUCCESS, new DriveFile(driveId)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveFileResult(FAILURE, null));
        }
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        DriveId driveId = newChildId();
        File folder = fileOf(client, driveId);
        try {
            if (!folder.mkdirs()) {
                throw new IOException("Can't create " + folder);
            }
            writeMetadata(folder, changeSet.getValues());
            return new PendingResult<>(new DriveFolderResult(SUCCESS, new DriveFolder(driveId)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveFolderResult(FAILURE, null));
        }
    }

    /**
     * The direct children whose metadata passes the query's filters.
     */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        ArrayList<Metadata> matches = new ArrayList<>();
        File[] files = fileOf(client, mDriveId).listFiles();
        try {
            if (files != null) {
                for (File metadataFile : files) {
                    String name = metadataFile.getName();
                    if (name.endsWith(".properties")) {
                        DriveId childId = new DriveId(mDriveId.getResourceId() + "/" + name.substring(0, name.length() - ".properties".length()));
                        Metadata metadata = new Metadata(childId, readMetadata(metadataFile));
                        if (query.matches(metadata)) {
                            matches.add(metadata);
                        }
                    }
                }
            }
            return new PendingResult<>(new DriveApi.MetadataBufferResult(SUCCESS, new MetadataBuffer(matches)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(FAILURE, null));
        }
    }
}
