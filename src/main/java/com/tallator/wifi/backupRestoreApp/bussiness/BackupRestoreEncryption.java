/*
 * Encrypts a finished backup archive with AES128 and decrypts it on restore, recording in the file
 * extension which seed was used. doBackupEncryption writes <zip>.crypt<N>, where N is the last
 * underscore segment of the seed's name, and deletes the plain zip. doRestoreDecryption reads N
 * back, looks up that seed, and writes the decrypted copy at the path with the extension removed.
 * deleteDecryptedFile removes that copy after a restore. When
 * ConfigBackupRestore.BACKUP_ENCRYPTION is false, files are left untouched.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.tallator.wifi.backupRestoreApp.ConfigBackupRestore;
import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.tallator.wifi.backupRestoreApp.helper.encryption.AES128;
import com.tallator.wifi.backupRestoreApp.helper.encryption.EncryptionFactory;
import com.brivotra.mysdk.tracking.Logging;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackupRestoreEncryption {

    public static final String TAG = BackupRestoreEncryption.class.getSimpleName();
    public static final String EXTENSION_CRYPT_BASE = "crypt";
    /**
     * Group 1 captures the digits after "crypt", which name the seed used for that file.
     */
    public static final String EXTENSION_CRYPT_REGEX = ".crypt(\\d+)";
    private Context mContext;

    public BackupRestoreEncryption(Context context) {
        this.mContext = context;
    }

    /**
     * @param zipPath
     * @param seed
     * @return String file name
     */
    public String doBackupEncryption(String zipPath, ConstantBackupRestore.SEED seed) {
        //ex. backup.zip.crypt1
        //ex. backup.zip
        File zipFile = new File(zipPath);
        String outputZipFileName;
        // Encrypts only when the switch is on and the path is an existing regular file; otherwise
        // the plain name is returned.
        if (ConfigBackupRestore.BACKUP_ENCRYPTION && zipFile != null && !zipFile.isDirectory() && zipFile.exists()) {

            //do encrypt here
            AES128 processor = EncryptionFactory.getEncryptionProcessor(EncryptionFactory.TYPE_AES128, mContext);
            processor.init(seed.getValue());

            byte[] encryptData = processor.doEncrypt(FileHelper.convertFileToByte(zipFile));


            outputZipFileName = zipPath + "." + EXTENSION_CRYPT_BASE;
            String[] items = seed.name().split("_");
            String seedSuffix = items[items.length - 1];

            // For example, zipPath "/sdcard/b/backup.zip" with AES128_SEED_1 splits the name into
            // AES128, SEED and 1, giving "/sdcard/b/backup.zip.crypt1", and the method returns
            // "backup.zip.crypt1".
            outputZipFileName += seedSuffix;

            FileHelper.writeExternalFile(outputZipFileName, encryptData);
            // The plain zip is removed so that only the encrypted copy remains.
            FileHelper.deleteFile(zipPath);
            File cryptZipFile = new File(outputZipFileName);
            return cryptZipFile.getName();
        }
        return zipFile.getName();
    }

    /**
     * @param zipPath
     * @return String file path of decryption file
     */
    public String doRestoreDecryption(String zipPath) {

        if (ConfigBackupRestore.BACKUP_ENCRYPTION) {
            File zipFile = new File(zipPath);
            if (zipFile != null && !zipFile.isDirectory() && zipFile.exists() && zipPath.contains("." + EXTENSION_CRYPT_BASE)) {
                //ex. backup.zip.crypt1
                String seedValue = null;

                //find seed str
                Pattern pattern = Pattern.compile(EXTENSION_CRYPT_REGEX);
                Matcher matcher = pattern.matcher(zipPath);

                if (matcher.find()) {
                    // "crypt1" gives the key AES128_SEED_1; digits with no matching constant make
                    // valueOf throw IllegalArgumentException here, outside the try below.
                    String key = "AES128_SEED_" + matcher.group(1);
                    seedValue = ConstantBackupRestore.SEED.valueOf(key).getValue();
                }
                // With no digits found, seedValue stays null and the original path is returned
                // unchanged.
                if (!TextUtils.isEmpty(seedValue)) {
                    try {
                        //do decrypt here
                        AES128 processor = EncryptionFactory.getEncryptionProcessor(EncryptionFactory.TYPE_AES128, mContext);
                        processor.init(seedValue);

                        byte[] decryptData = processor.doDecrypt(FileHelper.convertFileToByte(zipFile));

                        // Removes the crypt suffix, so "/x/backup.zip.crypt1" becomes
                        // "/x/backup.zip", and the decrypted bytes are written there.
                        String value = zipPath.replaceAll(EXTENSION_CRYPT_REGEX, "");
                        FileHelper.writeExternalFile(value, decryptData);
                        return value;
                    } catch (Exception ex) {
                        // A file that doesn't decrypt fails the restore instead of being read as
                        // it is.
                        Logging.writeErrorLog(TAG, ex.toString());
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
        return zipPath;
    }

    private boolean checkEncryptedFile(String zipPath) {
        File zipFile = new File(zipPath);
        if (zipFile != null && !zipFile.isDirectory() && zipFile.exists() && zipPath.contains("." + EXTENSION_CRYPT_BASE)) {
            return true;
        }
        return false;
    }

    public boolean deleteDecryptedFile(String zipOriginPath, String zipDecryptedPath) {
        if (!ConfigBackupRestore.BACKUP_ENCRYPTION) {
            return false;
        }

        // Equal paths mean no decrypted copy was made, so the original archive is kept.
        if (zipOriginPath.equals(zipDecryptedPath)) {
            return false;
        }

        File zipDecryptedFile = new File(zipDecryptedPath);
        if (zipDecryptedFile != null && !zipDecryptedFile.isDirectory() && zipDecryptedFile.exists()) {
            FileHelper.deleteFile(zipDecryptedPath);
            return true;
        }
        return false;
    }
}
