package com.tallator.wifi.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the app's default shared preferences.
 */
public class SharedPreHelper {

    private static final String KEY_DEFAULT_ALBUM_DIR = "default_album_dir";

    /**
     * The folder the file browser opens at, or null when none is saved.
     */
    public static String getDefaultAlbumDir(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEFAULT_ALBUM_DIR, null);
    }

    public static void setDefaultAlbumDir(Context context, String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DEFAULT_ALBUM_DIR, path).apply();
    }
}
