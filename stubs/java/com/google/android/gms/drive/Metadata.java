/*
 * Stand-in for Google Drive (a server): Play services' Metadata of a file kept on local disk (see
 * Drive).
 */
package com.google.android.gms.drive;

import java.util.Properties;

public class Metadata {

    private final DriveId mDriveId;
    private final Properties mValues;

    Metadata(DriveId driveId, Properties values) {
        mDriveId = driveId;
        mValues = values;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    public String getTitle() {
        return mValues.getProperty(MetadataChangeSet.TITLE);
    }

    public String getDescription() {
        return mValues.getProperty(MetadataChangeSet.DESCRIPTION);
    }

    public String getMimeType() {
        return mValues.getProperty(MetadataChangeSet.MIME_TYPE);
    }
}
