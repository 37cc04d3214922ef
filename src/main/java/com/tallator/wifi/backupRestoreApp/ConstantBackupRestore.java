/*
 * Defines the encryption seeds, where the part of a seed's name after its last underscore tags
 * encrypted files, and the enums for where a backup is stored or restored from.
 */
package com.tallator.wifi.backupRestoreApp;

public class ConstantBackupRestore {

    public enum SEED {
        AES128_SEED_1("YOUR_AES128_SEED_1");

        private String value;

        SEED(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum BACKUP_SPACE_TYPE {
        LOCAL, LOCAL_GOOGLE
    }

    public enum RESTORE_SPACE_TYPE {
        LOCAL, GOOGLE
    }
}
