/*
 * Stand-in for Google Drive (a server): Play services' DriveResource, a file or folder kept on
 * local disk (see Drive).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DriveResource {

    static final Status SUCCESS = new Status(0);
    static final Status FAILURE = new Status(13);

    final DriveId mDriveId;

    DriveResource(DriveId driveId) {
        mDriveId = driveId;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    /**
     * Removes the item, with everything inside it for a folder, and its metadata.
     */
    public PendingResult<Status> delete(GoogleApiClient client) {
        // Deletes local files under the app's files directory and finishes before returning,
        // whereas Play services' delete acts on the user's Drive and its PendingResult may
        // complete later.
        File file = fileOf(client, mDriveId);
        boolean deleted = file.exists() && deleteTree(file) && metadataFileOf(file).delete();
        return new PendingResult<>(deleted ? SUCCESS : FAILURE);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    static File fileOf(GoogleApiClient client, DriveId driveId) {
        return new File(new File(client.getContext().getFilesDir(), "google_drive"), driveId.getResourceId());
    }

    static File metadataFileOf(File file) {
        return new File(file.getPath() + ".properties");
    }

    static Properties readMetadata(File metadataFile) throws IOException {
        Properties metadata = new Properties();
        InputStream in = new FileInputStream(metadataFile);
        try {
            metadata.load(in);
        } finally {
            in.close();
        }
        return metadata;
    }

    static void writeMetadata(File file, Properties metadata) throws IOException {
        OutputStream out = new FileOutputStream(metadataFileOf(file));
        try {
            metadata.store(out, null);
        } finally {
            out.close();
        }
    }
}
