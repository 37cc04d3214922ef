/*
 * Stand-in for Google Drive (a server): Play services' DriveContents, a file's bytes held in
 * memory: those read by DriveFile.open, or those written for DriveFolder.createFile.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final byte[] mContent;
    private final ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();

    DriveContents(byte[] content) {
        mContent = content;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(mContent);
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void discard(GoogleApiClient client) {
    }

    byte[] getWrittenBytes() {
        return mOutputStream.toByteArray();
    }
}
