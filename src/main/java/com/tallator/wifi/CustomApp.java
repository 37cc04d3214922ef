package com.tallator.wifi;

import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.helper.PurchaseItem;
import com.tallator.wifi.helper.SharedPreHelper;
import com.crashlytics.android.Crashlytics;
import com.brivotra.mysdk.ConfigAppSDK;
import com.brivotra.mysdk.ads.ConfigAds;
import com.brivotra.mysdk.database.ConfigDatabase;
import com.brivotra.mysdk.database.DatabaseConnection;
import com.brivotra.mysdk.database.DatabaseHelper;
import com.brivotra.mysdk.helper.SettingHelper;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.IOUtils;
import com.brivotra.mysdk.util.ParsePushUtils;
import com.brivotra.mysdk.util.SystemUtils;
import com.parse.Parse;
import com.parse.ParseInstallation;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class CustomApp extends MultiDexApplication {
    public static CustomApp mContext;
    public static final String TAG = CustomApp.class.getSimpleName();

    public static DatabaseConnection mDatabaseConnection;
    public static boolean mDatabaseExists = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first because initAds passes mContext on.
        mContext = this;

        ConfigAppSDK.isDebug = false;

        initAds();

        init();

        initBase64AppKey();

        initParse();

        initDatabase();

        initFabric();
    }

    private void initAds() {
        SettingHelper.initAds(mContext);
        if("com.tallator.wifi".endsWith("full")) {
            ConfigAds.hasAd = false;
        }
        // Turns ads off for any install not made through a store, whatever initAds set.
        if(!SystemUtils.isInstalledViaStore(this)) {
            ConfigAds.hasAd = false;
        }
    }

    private void init() {
    }

    private void initBase64AppKey() {
        // Drops the last three characters of the key, so this must run exactly once per process
        // and before the key is read. A key shorter than three characters throws here.
        PurchaseItem.base64EncodedPublicKey = PurchaseItem.base64EncodedPublicKey.substring(0, PurchaseItem.base64EncodedPublicKey.length() - 3);
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void initParse() {
        // Any Parse failure is logged and swallowed so startup still reaches the database and
        // Crashlytics setup.
        try {
            Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_id));

            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("deviceId", SystemUtils.getDeviceId(this));
            installation.saveInBackground();

            // Subscribes the null channel first, then a channel named after the installing store.
            ParsePushUtils.subscribeChannel(null);

            String installerName = SystemUtils.getAppStoreName(this, SystemUtils.getPackageInstallerName(this));
            ParsePushUtils.subscribeChannel(installerName);
            Logging.writeLog("installerName", installerName);
        } catch (Exception ex) {
            Logging.writeErrorLog(TAG, ex.toString());
        }
    }

    private void initDatabase() {
        // The database file is named after the package plus ".db", at version 1.
        mDatabaseConnection = new DatabaseConnection(getApplicationContext(), new DatabaseHelper(this, new ConfigDatabase(getPackageName() + ".db", 1)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DaoFactory.getDao(DaoFactory.TYPE_WIFI).createTable(db);
            }

            // Raising the version above 1 calls this, and it changes no schema.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });

        // Read before open() so the flag tells whether the file existed at launch.
        mDatabaseExists = mDatabaseConnection.checkDatabaseExisted(mContext);

        mDatabaseConnection.open();
    }

    public void initAlbumDir() {
        // Only fills in a default when none is stored. A saved path is never overwritten.
        String albumDirPath = SharedPreHelper.getDefaultAlbumDir(this);
        if(TextUtils.isEmpty(albumDirPath)) {
            File dirForAlbum = IOUtils.getAlbumStorageDir(getResources().getString(R.string.app_name));
            SharedPreHelper.setDefaultAlbumDir(this, dirForAlbum.getAbsolutePath());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        mDatabaseConnection.close();
    }
}
