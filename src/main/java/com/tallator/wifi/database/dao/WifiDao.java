/*
 * Stores restored Wi-Fi networks in one SQLite table and reads them back. createTable builds the
 * table while the helper creates the database. insert, getAll and deleteAll each go through
 * getDatabase, which fetches CustomApp's connection at every call, so that connection must be open
 * before any of them runs. getAll rebuilds a NetworkInfoModel from each row's SSID, password, key
 * management and source, leaving out the row id.
 */
package com.tallator.wifi.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallator.wifi.CustomApp;
import com.tallator.wifi.database.model.NetworkInfoModel;

import java.util.ArrayList;

/**
 * The restored networks table, on the database CustomApp opens. Status and check state are list
 * marks and are not stored.
 */
public class WifiDao {

    public static final String TAG = WifiDao.class.getSimpleName();

    public static final String TABLE_NAME = "wifi";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SSID = "ssid";
    public static final String COLUMN_PSK = "psk";
    public static final String COLUMN_KEY_MGMT = "key_mgmt";
    public static final String COLUMN_SOURCE = "source";

    /**
     * Called from the database helper's onCreate, so it takes the database being created.
     */
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call keep an existing table and its rows. The
        // AUTOINCREMENT id gives the order that getAll sorts by.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SSID + " TEXT, "
                + COLUMN_PSK + " TEXT, "
                + COLUMN_KEY_MGMT + " TEXT, "
                + COLUMN_SOURCE + " INTEGER)");
    }

    public long insert(NetworkInfoModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SSID, model.getSsid());
        values.put(COLUMN_PSK, model.getPsk());
        values.put(COLUMN_KEY_MGMT, model.getKeyMgmt());
        values.put(COLUMN_SOURCE, model.getSource());
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted.
        return getDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Every stored network, in insertion order.
     */
    public ArrayList<NetworkInfoModel> getAll() {
        ArrayList<NetworkInfoModel> list = new ArrayList<>();
        Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                NetworkInfoModel model = new NetworkInfoModel();
                model.setSsid(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SSID)));
                model.setPsk(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PSK)));
                model.setKeyMgmt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEY_MGMT)));
                model.setSource(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SOURCE)));
                list.add(model);
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws on a
            // missing column.
            cursor.close();
        }
        return list;
    }

    public int deleteAll() {
        // A null where clause deletes every row and returns how many were removed. AUTOINCREMENT
        // keeps counting, so later ids do not restart.
        return getDatabase().delete(TABLE_NAME, null, null);
    }

    private SQLiteDatabase getDatabase() {
        return CustomApp.mDatabaseConnection.getDatabase();
    }
}
