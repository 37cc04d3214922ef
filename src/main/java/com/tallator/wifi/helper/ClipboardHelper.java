/*
 * Copies a string to the system clipboard as a plain-text clip labelled with TAG. Each call
 * replaces whatever primary clip was there before.
 */
package com.tallator.wifi.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardHelper {

    public static final String TAG = ClipboardHelper.class.getSimpleName();

    public static void saveText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(TAG, text));
    }
}
