/*
 * Runs the app's main screen: a tabbed ViewPager, a left drawer of shortcut actions and a toolbar,
 * together with ad, billing, rating and permission logic. onCreate sets up ads first. init then
 * registers the premium-plan receiver, connects billing and builds the drawer. The pager and tabs
 * are built only after a location dialog (Lollipop and later) and a runtime-permission gate
 * (Marshmallow and later), which end in setupViewPager and setupTabLayout. A purchase broadcast
 * reruns initBanner, onDestroy disconnects billing and unregisters the receiver, and Back goes
 * through a rating prompt and a three-second press-again-to-exit window.
 */
package com.tallator.wifi.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.tallator.wifi.CustomApp;
import com.tallator.wifi.R;
import com.tallator.wifi.adapter.ActionLeftAdapter;
import com.tallator.wifi.adapter.MainPagerAdapter;
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestore;
import com.tallator.wifi.backupRestoreApp.bussiness.GoogleDrive;
import com.tallator.wifi.helper.LocationRequestDialog;
import com.tallator.wifi.helper.PurchaseItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.brivotra.mysdk.ads.AdmobHelper;
import com.brivotra.mysdk.ads.ConfigAds;
import com.brivotra.mysdk.ads.StartAppHelper;
import com.brivotra.mysdk.helper.ActivityHelper;
import com.brivotra.mysdk.helper.SettingHelper;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.SystemUtils;
import com.brivotra.mysdk.widget.messageDialog.DialogListener;
import com.brivotra.mysdk.widget.messageDialog.RatingDialog;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LocationRequestDialog.LocationRequestDialogListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private Toolbar mToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MainPagerAdapter mPagerAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mListViewActionLeft;
    private ActionLeftAdapter mActionLeftAdapter;
    /**
     * Stays true for three seconds after a first back press; a second press within that window
     * finishes the activity.
     */
    private Boolean mExit = false;
    /**
     * Kept so onActivityResult can pass on the location-settings result; below Lollipop no dialog
     * is created and this stays null.
     */
    private LocationRequestDialog mLocationRequestDialog;
    private Button mButtonAd1;
    private AdView mAdmobBanner;
    private PlusOneButton mPlusOneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mButtonAd1 = (Button) findViewById(R.id.button_ad_1);
        mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        mAdmobBanner = (AdView) findViewById(R.id.admob_banner);
        mListViewActionLeft = (ListView) findViewById(R.id.list_view_action_left);
        // setupAds runs before init, so the ad code calls isSubscribedToPlanRestore before
        // connectService is called; the premium-plan receiver reruns initBanner later.
        setupAds(savedInstanceState);
        init();
    }

    private void setupAds(Bundle savedInstanceState) {
        initStartApp(savedInstanceState);
        initAdmob();
        initBanner();
    }

    private void init() {
        registerPremiumPlanReceiver();
        initInAppPurchase();
        setSupportActionBar(mToolBar);
        setupActionLeft();
        setupDrawerLayout();
        setupAd();
        // On Lollipop and later the location dialog is shown and the permission step waits for its
        // listener callbacks, onLocationAlready or onLocationRequestFail. Below Lollipop the
        // permissions are checked here directly.
        if (!enableGPSAndroid5()) {
            setupAndroid6Permission();
        }
        SettingHelper.checkUpgrade(this, "com.tallator.wifi", 26);
    }

    private void initInAppPurchase() {
        PurchaseItem.getInstance(this).connectService();
    }

    private void setupPlusOneButton() {
        // Called from every onResume, so the button is initialized again with the app's market
        // link each time the screen returns.
        String url = SystemUtils.getAppMarketLink(getPackageName());
        int requestCode = 0; // This is a form of request identification used for cases where you may have multiple PlusOneButton objects on a page.
        mPlusOneButton.initialize(url, requestCode);
    }

    private boolean showRating() {
        boolean isShowRating;
        final SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // isRating counts back presses toward the rating prompt: 0 means nothing has been counted
        // yet, 1 means the prompt is due, and 2 or more means the user accepted, after which the
        // prompt never appears again.
        int isRating = sharedPreferences.getInt("isRating", 0);
        // Example: the first back press reads 0, so entryCount is 1 and no dialog appears, and 1
        // is stored. The next counted press reads 1 and shows the dialog. Accepting stores 2, so
        // later reads give entryCount 3 and nothing more is written.
        final int entryCount = isRating + 1;
        isShowRating = isRating == 1;
        if (isShowRating) {
            RatingDialog ratingDialog = new RatingDialog(this, -1);
            ratingDialog.setEmailFeedback(getString(R.string.email_feed_back));
            ratingDialog.addRatingDialogListener(new DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    sharedPreferences.edit().putInt("isRating", entryCount).commit();
                    dialog.dismiss();
                    SystemUtils.gotoMarket(getPackageName(), MainActivity.this);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    // Declining resets the counter to 0 and restarts the cycle: the next counted
                    // press stores 1, and the one after that shows the prompt again.
                    sharedPreferences.edit().putInt("isRating", 0).commit();
                    dialog.dismiss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    // When the dialog reports a dismissal the activity finishes, so the prompt
                    // takes the place of the exit toast for that back press.
                    finish();
                }
            });
            ratingDialog.show();
        } else {
            // Only the step from 0 to 1 is stored here; values above 1 are left alone so an
            // accepted rating stays recorded.
            if (entryCount <= 1) {
                sharedPreferences.edit().putInt("isRating", entryCount).commit();
            }

        }
        return isShowRating;
    }

    private void initAdmob() {
        // Restore-plan subscribers get no ads: the ad SDK is not initialized, and initBanner hides
        // the banner view.
        if (!PurchaseItem.getInstance(this).isSubscribedToPlanRestore()) {
            AdmobHelper.init(this, getString(R.string.admob_app_id));
        }
    }

    private void initBanner() {
        // mPremiumPlanReceiver also calls this, so a purchase made while the screen is open hides
        // the banner without a restart.
        if (!PurchaseItem.getInstance(this).isSubscribedToPlanRestore()) {
            AdmobHelper.showBanner(mAdmobBanner);
        } else {
            mAdmobBanner.setVisibility(View.GONE);
        }
    }

    private void initStartApp(Bundle savedInstanceState) {
        StartAppHelper.init(this, getString(R.string.start_app_acc_id), getString(R.string.start_app_app_id));
        StartAppHelper.showSplash(this, savedInstanceState, R.layout.splash_screen, ConfigAds.splashRate);
    }

    private void setupActionLeft() {
        // names, iconIds and the positions in onItemClick must keep the same order: position 0 is
        // guide and 4 is quit.
        final int[] names = {R.string.action_guide, R.string.action_rate, R.string.action_share, R.string.action_more_app, R.string.action_quit};
        final int[] iconIds = {R.drawable.ic_help_outline_white, R.drawable.ic_thumb_up_white, R.drawable.ic_action_share, R.drawable.ic_extension_white_36dp, R.drawable.ic_exit_to_app_white};
        mActionLeftAdapter = new ActionLeftAdapter(this, names, iconIds);
        mListViewActionLeft.setAdapter(mActionLeftAdapter);
        mListViewActionLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// guide
                        /*guide services for users*/
                        Intent intent = new Intent(MainActivity.this, GuideActivity.class);
                        startActivity(intent);
                        break;
                    case 1:// rate this app
                        SystemUtils.gotoMarket(getPackageName(), MainActivity.this);
                        break;
                    case 2:// share
                        SystemUtils.share(MainActivity.this, SystemUtils.getAppMarketLink(getPackageName()));
                        break;
                    case 3:// more apps
                        SystemUtils.gotoProductList(getString(R.string.publisher_name), MainActivity.this);
                        break;
                    case 4:// exit
                        // Exit goes through onBackPressed, so it shares the rating prompt and the
                        // press-again window instead of finishing at once.
                        onBackPressed();
                        break;
                }
            }
        });
    }

    private void setupDrawerLayout() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // syncState draws the drawer indicator on the toolbar; onPostCreate syncs it again once
        // state is restored.
        mDrawerToggle.syncState();
    }

    private void setupViewPager() {
        // Both callers reach this only after permissions are settled, from setupAndroid6Permission
        // or onRequestPermissionsResult. Until then the pager has no adapter and no tabs exist.
        mPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void setupTabLayout() {
        // setupWithViewPager builds its tabs from the pager's adapter, which is why setupViewPager
        // always runs first at both call sites.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupAd() {
        mButtonAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.gotoMarket("com.tallator.pla.dangerroad", MainActivity.this);
            }
        });
    }

    private boolean enableGPSAndroid5() {
        boolean isEnabledGPS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLocationRequestDialog = new LocationRequestDialog(this);
            mLocationRequestDialog.addLocationRequestDialogListener(this);
            mLocationRequestDialog.show();
            // true means only that the dialog was shown, not that location is on; the outcome
            // arrives through the listener callbacks.
            isEnabledGPS = true;
        } else {
            isEnabledGPS = false;
        }
        return isEnabledGPS;
    }

    private void setupAndroid6Permission() {
        final String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // requestCode 1 is the value the case 1 branch in onRequestPermissionsResult matches.
        final int requestCode = 1;
        // Below Marshmallow, permissions are granted at install, so setup runs at once. On
        // Marshmallow and later, checkPermission must report all three already granted; otherwise
        // setup waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPermission(permissions, requestCode))) {
            // initAlbumDir, like the pager, runs only on a path where the permissions are already
            // granted.
            CustomApp.mContext.initAlbumDir();
            setupViewPager();
            setupTabLayout();
        }
        //@see onRequestPermissionsResult
    }

    private boolean checkPermission(String[] permissions, int requestCode) {
        boolean hasPermissions = false;
        // Only the permissions not yet granted are collected, so the system request asks for just
        // those.
        final ArrayList<String> permissionRequestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.add(permission);
            }
        }
        if (permissionRequestList.size() == 0) {
            hasPermissions = true;
        } else {
            // The explanation dialog cannot be cancelled, so OK is the only way forward, and it
            // sends the system request; meanwhile this method returns false.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.request_permission_dialog_title).setMessage(R.string.request_permission_dialog_msg).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainActivity.this, permissionRequestList.toArray(new String[permissionRequestList.size()]), requestCode);
                }
            });
            AlertDialog d = builder.create();
            ActivityHelper.showDialog(this, d);
        }
        return hasPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logging.writeLog(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1:
                boolean isClose = false;
                // A single denial closes the app. An empty grantResults array leaves isClose
                // false, so setup goes ahead.
                for (int isAccept : grantResults) {
                    if (isAccept == PackageManager.PERMISSION_DENIED) {
                        isClose = true;
                    }
                }
                if (isClose) {
                    ToastHelper.show(this, getString(R.string.exit_app_alert));
                    this.finish();
                } else {
                    CustomApp.mContext.initAlbumDir();
                    setupViewPager();
                    setupTabLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationRequestFail() {
        Logging.writeLog(TAG, "onLocationRequestFail");
        // Both outcomes of the location dialog lead to the permission step, so a refused location
        // request does not block the app.
        setupAndroid6Permission();
    }

    @Override
    public void onLocationAlready() {
        Logging.writeLog(TAG, "onLocationAlready");
        setupAndroid6Permission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupPlusOneButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mExit) {
            finish(); // finish activity
        } else {
            // A true result means the rating dialog handled this press, so no toast is shown and
            // mExit stays false.
            if (!showRating()) {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                mExit = true;
                // The Handler clears mExit after 3000 ms; a second back press before then reaches
                // finish above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExit = false;
                    }
                }, 3 * 1000);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses init: billing is disconnected and the local receiver registered there is
        // removed.
        destroyInAppPurchaseService();
        unRegisterPremiumPlanReceiver();
    }

    private void destroyInAppPurchaseService() {
        PurchaseItem.getInstance(this).disconnectService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Handle action bar item clicks here; Home toggles the left drawer.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mListViewActionLeft)) {
                    mDrawerLayout.closeDrawer(mListViewActionLeft);
                } else {
                    mDrawerLayout.openDrawer(mListViewActionLeft);
                }
                ret = true;
                break;
            default:
                // Other items, from menu_main, go to onNavigationItemSelected, which acts on them
                // and closes the drawer; its false return is ignored, and super decides ret.
                onNavigationItemSelected(item);
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mListViewActionLeft);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.action_pro_ver:
                // The pro version is found by adding ".pre" to this app's package name.
                SystemUtils.gotoMarket(getPackageName() + ".pre", this);
                break;
            case R.id.action_guide:
                /*guide services for users*/
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                break;
            case R.id.action_rate:// rate this app
                SystemUtils.gotoMarket(getPackageName(), this);
                break;
            case R.id.action_more_app:// more apps
                SystemUtils.gotoProductList(getString(R.string.publisher_name), this);
                break;
            case R.id.action_share:// share
                SystemUtils.share(this, SystemUtils.getAppMarketLink(getPackageName()));
                break;
            case R.id.action_quit:// exit
                finish();
                break;
        }
        // Every item closes the start-side drawer, whether or not it matched a case. Returning
        // false tells a NavigationView not to show the item as selected.
        closeDrawer(Gravity.START);
        return false;
    }

    public void closeDrawer(int gravity) {
        mDrawerLayout.closeDrawer(gravity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (PurchaseItem.getInstance(this).getHelper() != null && !PurchaseItem.getInstance(this).getHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            switch (requestCode) {
                // These cases run only when the billing helper exists and reports the result as
                // not its own; in every other case only the log line below is written.
                case GoogleDrive.RESOLVE_CONNECTION_REQUEST_CODE:// backup / restore
                    BackupRestore.getInstance(this).onActivityResult(requestCode, resultCode, data);
                    break;
                case LocationRequestDialog.REQUEST_CODE_LOCATION:// location request
                    // The dialog exists only on Lollipop and later, hence the null check.
                    if (mLocationRequestDialog != null) {
                        mLocationRequestDialog.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else {
            Logging.writeLog(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
     * reach it; a premium-plan success reruns initBanner to hide the ads.
     */
    private final BroadcastReceiver mPremiumPlanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.tallator.wifi.PREMIUM_PLAN_SUCCESS_ACTION") {
                initBanner();
            }
        }
    };

    private void registerPremiumPlanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallator.wifi.PREMIUM_PLAN_SUCCESS_ACTION");
        // Registered in init and unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPremiumPlanReceiver, intentFilter);
    }

    private void unRegisterPremiumPlanReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPremiumPlanReceiver);
    }
}
