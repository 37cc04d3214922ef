/*
 * Callback through which a chosen backup or restore storage type is reported to a listener.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;

public interface IBackupRestoreListener {
	void onBackupTypeSelected(ConstantBackupRestore.BACKUP_SPACE_TYPE type);
	void onRestoreTypeSelected(ConstantBackupRestore.RESTORE_SPACE_TYPE type);
}
