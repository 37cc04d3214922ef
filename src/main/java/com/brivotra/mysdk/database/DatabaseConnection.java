package com.brivotra.mysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's one open database between open() and close().
 */
public class DatabaseConnection {
	private DatabaseHelper mHelper;
	private SQLiteDatabase mDatabase;

	/**
	 * The helper already holds its context, so the given one is not kept.
	 */
	public DatabaseConnection(Context context, DatabaseHelper helper) {
		mHelper = helper;
	}

	/**
	 * Whether the helper's database file is on disk; false before the first open() creates it.
	 */
	public boolean checkDatabaseExisted(Context context) {
		return context.getDatabasePath(mHelper.getDatabaseName()).exists();
	}

	/**
	 * Creates or upgrades the database through the helper when needed.
	 */
	public void open() {
		mDatabase = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
		mDatabase = null;
	}

	/**
	 * The database opened by open(); null before it and after close().
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}
}
