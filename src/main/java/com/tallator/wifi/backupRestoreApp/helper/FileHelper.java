package com.tallator.wifi.backupRestoreApp.helper;

import android.content.Context;

import com.brivotra.mysdk.tracking.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte-level file reads and writes for the backup files. Read and external write failures throw
 * an unchecked exception, so a backup or restore that runs into one reports failure.
 */
public class FileHelper {

    public static final String TAG = FileHelper.class.getSimpleName();

    public static byte[] convertFileToByte(File file) {
        byte[] data = new byte[(int) file.length()];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            int offset = 0;
            while (offset < data.length) {
                int read = inputStream.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return data;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            close(inputStream);
        }
    }

    /**
     * Writes data to path, replacing any file there.
     */
    public static void writeExternalFile(String path, byte[] data) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            outputStream.write(data);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            close(outputStream);
        }
    }

    /**
     * Writes data as fileName in the app's private files dir. Null data (a failed download) writes
     * nothing; the caller reports that failure itself.
     */
    public static void writeInternalFile(Context context, String fileName, byte[] data) {
        if (data == null) {
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data);
        } catch (IOException ex) {
            Logging.writeErrorLog(TAG, ex.toString());
        } finally {
            close(outputStream);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                Logging.writeErrorLog(TAG, ex.toString());
            }
        }
    }
}
