package com.brivotra.mysdk.util;

import android.content.Context;
import android.os.Environment;

import com.brivotra.mysdk.tracking.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in UTF-8, on external storage by path or in the app's private files by name.
 */
public class IOUtils {
	public static final String TAG = IOUtils.class.getSimpleName();
	private static final String CHARSET = "UTF-8";

	/**
	 * Replaces the file at path; its folder must exist.
	 */
	public static void writeExternalFile(String path, String text) throws IOException {
		write(new FileOutputStream(path), text);
	}

	/**
	 * The whole file at path; the context is not needed for a path.
	 */
	public static String readExternalFile(Context context, String path) throws IOException {
		return read(new FileInputStream(path));
	}

	/**
	 * Replaces the app's private file of that name.
	 */
	public static void writeInternalFile(Context context, String name, String text) throws IOException {
		write(context.openFileOutput(name, Context.MODE_PRIVATE), text);
	}

	/**
	 * The app's private file of that name; null when none was written.
	 */
	public static String readInternalFile(Context context, String name) throws IOException {
		if (!context.getFileStreamPath(name).exists()) {
			return null;
		}
		return read(context.openFileInput(name));
	}

	/**
	 * The album folder under the public pictures folder, created when missing.
	 */
	public static File getAlbumStorageDir(String albumName) {
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
		if (!file.mkdirs() && !file.isDirectory()) {
			Logging.writeErrorLog(TAG, "Directory not created: " + file);
		}
		return file;
	}

	private static void write(OutputStream out, String text) throws IOException {
		try {
			out.write(text.getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}
