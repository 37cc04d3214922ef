package com.tallator.wifi.backupRestoreApp.helper.encryption;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode for the backup file. Both keys come from SHA-256 of the seed text: the
 * first 16 bytes are the AES key, the last 16 the HMAC-SHA256 key, so the same seed reads a file
 * written by any run. Output is IV (16) + ciphertext + HMAC of both (32); the HMAC makes any
 * other data fail to decrypt.
 */
public class AES128 {

    public static final String TAG = AES128.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String MAC_ALGORITHM = "HmacSHA256";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    private SecretKeySpec mKey;
    private SecretKeySpec mMacKey;

    public void init(String seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(Charset.forName("UTF-8")));
            mKey = new SecretKeySpec(Arrays.copyOfRange(hash, 0, KEY_LENGTH), "AES");
            mMacKey = new SecretKeySpec(Arrays.copyOfRange(hash, KEY_LENGTH, hash.length), MAC_ALGORITHM);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public byte[] doEncrypt(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);

            byte[] out = new byte[IV_LENGTH + encrypted.length + MAC_LENGTH];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            byte[] mac = mac(out, IV_LENGTH + encrypted.length);
            System.arraycopy(mac, 0, out, IV_LENGTH + encrypted.length, MAC_LENGTH);
            return out;
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * @throws GeneralSecurityException when data is not a ciphertext of this seed
     */
    public byte[] doDecrypt(byte[] data) throws GeneralSecurityException {
        if (data.length < IV_LENGTH + MAC_LENGTH) {
            throw new GeneralSecurityException("Data too short");
        }
        int macStart = data.length - MAC_LENGTH;
        byte[] mac = mac(data, macStart);
        if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(data, macStart, data.length))) {
            throw new GeneralSecurityException("Authentication failed");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, macStart - IV_LENGTH);
    }

    private byte[] mac(byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(MAC_ALGORITHM);
        mac.init(mMacKey);
        mac.update(data, 0, length);
        return mac.doFinal();
    }
}
