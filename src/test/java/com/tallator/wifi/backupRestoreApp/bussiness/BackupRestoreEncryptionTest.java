/*
 * Exercises BackupRestoreEncryption on files in a temporary folder. Encrypting a plain file under
 * a seed replaces it with a renamed encrypted file. Decrypting writes the plain file back at the
 * original path, and deleteDecryptedFile removes only that plain copy. A fixed byte sequence
 * checks that files written earlier still decrypt, and plain JSON stored under a .crypt1 name
 * checks that decryption fails and leaves no output.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tallator.wifi.backupRestoreApp.ConstantBackupRestore;
import com.tallator.wifi.backupRestoreApp.helper.FileHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The backup file's encryption: ".crypt<N>" naming, the round trip, a file written by an earlier
 * run, and data that isn't a ciphertext.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreEncryptionTest {

    /** "[{\"ssid\":\"Home\"}]" encrypted once with AES128_SEED_1 (IV, ciphertext). */
    private static final String EARLIER_RUN_HEX = "1f868489f0bed77bd395224fed1a7764"
            + "8aa58870a9543422d4419befb0ea19904da6db8142f4d828061fdd1f88473e0b";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own encryption
     * object and TemporaryFolder.
     */
    private final BackupRestoreEncryption mEncryption = new BackupRestoreEncryption(RuntimeEnvironment.getApplication());

    private static byte[] read(File file) {
        return FileHelper.convertFileToByte(file);
    }

    @Test
    public void backupIsRenamedCrypt1AndDecryptsBack() throws Exception {
        byte[] plain = "[{\"ssid\":\"Office\",\"psk\":\"secret\"}]".getBytes(StandardCharsets.UTF_8);
        File zip = new File(mFolder.getRoot(), "bee_wifi_backup__42");
        FileHelper.writeExternalFile(zip.getPath(), plain);

        String name = mEncryption.doBackupEncryption(zip.getPath(), ConstantBackupRestore.SEED.AES128_SEED_1);

        // With AES128_SEED_1 the returned name is the input name plus .crypt1, and the plain file
        // is gone afterwards.
        assertEquals("bee_wifi_backup__42.crypt1", name);
        assertFalse(zip.exists());
        File crypt = new File(mFolder.getRoot(), name);
        byte[] stored = read(crypt);
        // ISO-8859-1 maps each byte to exactly one char, so any plaintext run of the password left
        // in the stored bytes would be found by this search.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("secret"));

        String decrypted = mEncryption.doRestoreDecryption(crypt.getPath());
        // Decryption strips the .crypt1 suffix, writes the plaintext at that path and returns it,
        // so the original zip path and its bytes reappear.
        assertEquals(zip.getPath(), decrypted);
        assertArrayEquals(plain, read(zip));
        // Cleanup deletes only the decrypted copy and keeps the encrypted file for later restores.
        assertTrue(mEncryption.deleteDecryptedFile(crypt.getPath(), decrypted));
        assertFalse(zip.exists());
        assertTrue(crypt.exists());
    }

    private static byte[] earlierRun() {
        // Two hex digits make one byte, so the length halves. Each pair is parsed in base 16 and
        // then cast, so a pair such as ff gives 255, which is stored as byte -1.
        byte[] data = new byte[EARLIER_RUN_HEX.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(EARLIER_RUN_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    @Test
    public void fileFromAnEarlierRunDecrypts() throws Exception {
        File crypt = new File(mFolder.getRoot(), "bee_wifi_backup__7.crypt1");
        // The .crypt1 suffix matches the seed the field comment names for these bytes.
        FileHelper.writeExternalFile(crypt.getPath(), earlierRun());

        String decrypted = mEncryption.doRestoreDecryption(crypt.getPath());

        assertEquals("[{\"ssid\":\"Home\"}]", new String(read(new File(decrypted)), StandardCharsets.UTF_8));
    }

    @Test
    public void dataThatIsNotACiphertextFails() throws Exception {
        File crypt = new File(mFolder.getRoot(), "bee_wifi_backup__8.crypt1");
        FileHelper.writeExternalFile(crypt.getPath(), "[{\"ssid\":\"Home\"}]".getBytes(StandardCharsets.UTF_8));

        // Plain JSON is not valid ciphertext, so decryption must throw. The next check requires
        // that no plain file was left at the name with the suffix stripped.
        assertThrows(RuntimeException.class, () -> mEncryption.doRestoreDecryption(crypt.getPath()));
        assertFalse(new File(mFolder.getRoot(), "bee_wifi_backup__8").exists());
    }
}
