/*
 * Stand-in for Google Drive (a server): Play services' DriveId. Its resource id is the item's
 * path under google_drive/ (see Drive), e.g. "appfolder/<uuid>".
 */
package com.google.android.gms.drive;

public class DriveId {

    private static final String PREFIX = "DriveId:";

    private final String mResourceId;

    DriveId(String resourceId) {
        mResourceId = resourceId;
    }

    String getResourceId() {
        return mResourceId;
    }

    public String encodeToString() {
        return PREFIX + mResourceId;
    }

    public static DriveId decodeFromString(String encoded) {
        if (!encoded.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + encoded);
        }
        return new DriveId(encoded.substring(PREFIX.length()));
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveResource asDriveResource() {
        return new DriveResource(this);
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
