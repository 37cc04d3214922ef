/*
 * Holds a global on/off switch for backup encryption and restore decryption, which can be changed
 * at runtime.
 */
package com.tallator.wifi.backupRestoreApp;

public class ConfigBackupRestore {

    public static boolean BACKUP_ENCRYPTION  = true;
}
