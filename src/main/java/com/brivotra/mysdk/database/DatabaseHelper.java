package com.brivotra.mysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database the config names; the app supplies onCreate and onUpgrade.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, ConfigDatabase config) {
		super(context, config.getName(), null, config.getVersion());
	}
}
