/*
 * Stand-in for Google Drive (a server): Play services' SearchableField, the metadata a query can
 * filter on.
 */
package com.google.android.gms.drive.query;

public enum SearchableField {
    TITLE,
    MIME_TYPE
}
