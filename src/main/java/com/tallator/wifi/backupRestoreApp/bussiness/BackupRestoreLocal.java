/*
 * Backs up a list of Wi-Fi network records to a local file and restores them into the Wi-Fi
 * database, each on a new background thread. A backup turns the list into JSON, writes it under
 * the given directory and encrypts it. A restore decrypts, reads, parses and inserts the records.
 * Results reach the single registered listener through a Handler, so callbacks run on the thread
 * that constructed this object.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.app.Activity;
import android.os.Handler;

import com.tallator.wifi.Constant;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.database.dao.WifiDao;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.brivotra.mysdk.helper.JsonHelper;
import com.brivotra.mysdk.util.IOUtils;

import java.util.ArrayList;

public class BackupRestoreLocal {

	public static final String TAG = BackupRestoreLocal.class.getSimpleName();

	public static final String BACKUP_FILENAME_START = "bee_wifi_backup_";
	public static final String BACKUP_FILENAME_EXT = "";
	private BackupRestoreEncryption mBackupEncryption;
	private Activity mContext;
	private WifiDao mWifiDao;
	/**
	 * Bound to the Looper of the thread that runs the constructor, so that thread must have a
	 * Looper. Every listener callback is posted through this Handler.
	 */
	private Handler mHandler;
	private BackupRestoreLocalListener mListener;
	private JsonHelper mJsonHelper;
	
	/**
	 * Holds one listener: a later call replaces it, and each callback is skipped while it is null.
	 */
	public void addBackupRestoreLocalListener(BackupRestoreLocalListener listener){
		mListener = listener;
	}
	
	public BackupRestoreLocal(Activity context) {
		mContext = context;
		mBackupEncryption = new BackupRestoreEncryption(mContext.getApplicationContext());
		mHandler = new Handler();
		mJsonHelper = new JsonHelper(mContext);
		mWifiDao = DaoFactory.getDao(DaoFactory.TYPE_WIFI);
	}

	/**
	 * Returns at once. synchronized covers only creating and starting the worker, so two calls can
	 * still run their backups at the same time.
	 */
	public synchronized void doBackupToLocal(final String dir, final ArrayList<NetworkInfoModel> data) {
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// The name ends with the current time in milliseconds, so backups started in
					// different milliseconds land in different files.
					String plainFileName = BACKUP_FILENAME_START + BACKUP_FILENAME_EXT + "_" + System.currentTimeMillis(); // prepare to backup;
					String filePath = dir + "/" + plainFileName;
					final String jsonStr = mJsonHelper.createJsonFromObject(data);
					
					IOUtils.writeExternalFile(filePath, jsonStr); // save json string into file;

					// Encrypts the plain JSON file with a fixed seed. The name it returns is what
					// onBackupSuccess reports along with dir.
					final String backupFileName = mBackupEncryption.doBackupEncryption(filePath, ConstantBackupRestore.SEED.AES128_SEED_1); 
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener != null){
								mListener.onBackupSuccess(dir,backupFileName);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener != null){
								mListener.onBackupFail();
							}
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * Decrypts dir/fileName into a separate file, then reads it and parses it as a list of network
	 * records. Each record is inserted into the Wi-Fi table tagged with source, and removeBackup
	 * deletes the encrypted original afterwards.
	 */
	public synchronized void doRestoreFromLocal(final String dir, final String fileName, final boolean removeBackup, final Constant.WifiSource source) {
		Thread thread = new Thread(){
			public void run() {
				try {
					long startTime = System.currentTimeMillis();

					String backupFile = dir + "/" + fileName;
					
					String backupDecryptedFile = mBackupEncryption.doRestoreDecryption(backupFile);

					String fileContent = IOUtils.readExternalFile(mContext, backupDecryptedFile);

					// Called once the content is read, so the decrypted copy is not needed
					// afterwards, even when it does not parse.
					mBackupEncryption.deleteDecryptedFile(backupFile, backupDecryptedFile);

					ArrayList<NetworkInfoModel> wifiList = mJsonHelper.mapJsonToList(fileContent, NetworkInfoModel.class);

					// Reached only if parsing did not throw, so a backup whose content cannot be
					// mapped is kept.
					if (removeBackup) {
						FileHelper.deleteFile(backupFile);
					}
					
					// A null or empty list inserts nothing but still reports success.
					if(wifiList != null && wifiList.size() > 0){
						for(NetworkInfoModel wifiItem : wifiList){
							wifiItem.setSource(source.getValue());
							mWifiDao.insert(wifiItem);
						}
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener != null){
								mListener.onRestoreSuccess();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener != null){
								mListener.onRestoreFail();
							}
						}
					});
				}
			}
		};
		thread.start();
	}

	public static interface BackupRestoreLocalListener {
		void onBackupSuccess(String dir, String fileName);

		void onBackupFail();

		void onRestoreSuccess();

		void onRestoreFail();
	}
}
