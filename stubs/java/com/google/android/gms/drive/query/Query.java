/*
 * Stand-in for Google Drive (a server): Play services' Query, the filters a folder's children
 * must all pass.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final List<Filters> mFilters;

    private Query(List<Filters> filters) {
        mFilters = filters;
    }

    public static class Builder {
        private final List<Filters> mFilters = new ArrayList<>();

        public Builder addFilter(Filters filter) {
            mFilters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(mFilters);
        }
    }

    /**
     * Used by the stand-in's DriveFolder.queryChildren.
     */
    public boolean matches(Metadata metadata) {
        for (Filters filter : mFilters) {
            if (!filter.matches(metadata)) {
                return false;
            }
        }
        return true;
    }
}
