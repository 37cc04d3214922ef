/*
 * Stand-in for Google Drive (a server): Play services' Filters. eq gives a filter passing the
 * files whose field equals the value.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

    private final SearchableField mField;
    private final String mValue;

    private Filters(SearchableField field, String value) {
        mField = field;
        mValue = value;
    }

    public static Filters eq(SearchableField field, String value) {
        return new Filters(field, value);
    }

    boolean matches(Metadata metadata) {
        String actual = mField == SearchableField.TITLE ? metadata.getTitle() : metadata.getMimeType();
        return mValue.equals(actual);
    }
}
