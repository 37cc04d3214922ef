/*
 * Stand-in for Google Drive (a server): Play services' MetadataChangeSet, the metadata a new file
 * or folder is stored with (see Drive).
 */
package com.google.android.gms.drive;

import java.util.Properties;

public class MetadataChangeSet {

    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String MIME_TYPE = "mimeType";
    static final String STARRED = "starred";

    private final Properties mValues;

    private MetadataChangeSet(Properties values) {
        mValues = values;
    }

    Properties getValues() {
        return mValues;
    }

    public static class Builder {
        private final Properties mValues = new Properties();

        public Builder setTitle(String title) {
            mValues.setProperty(TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.setProperty(DESCRIPTION, description);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mValues.setProperty(MIME_TYPE, mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            mValues.setProperty(STARRED, String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(mValues);
        }
    }
}
