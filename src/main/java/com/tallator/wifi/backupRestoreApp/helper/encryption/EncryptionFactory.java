package com.tallator.wifi.backupRestoreApp.helper.encryption;

import android.content.Context;

/**
 * Hands out the backup file cipher by type: 1 is AES128.
 */
public class EncryptionFactory {

    public static final int TYPE_AES128 = 1;

    /**
     * Returns null for a type with no cipher.
     */
    public static AES128 getEncryptionProcessor(int type, Context context) {
        switch (type) {
            case TYPE_AES128:
                return new AES128();
            default:
                return null;
        }
    }
}
