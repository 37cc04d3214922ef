/*
 * Hosts the backup list: it sets the toolbar as the action bar with an Up arrow and puts a
 * ListingBackupFragment into fragment_container. Up returns to the parent activity. Results of the
 * Drive connection-resolution request are passed to the BackupRestore singleton, which handles the
 * backup and restore work.
 */
package com.tallator.wifi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tallator.wifi.R;
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestore;
import com.tallator.wifi.backupRestoreApp.bussiness.GoogleDrive;
import com.tallator.wifi.ui.fragment.ListingBackupFragment;

public class ListingBackupActivity extends AppCompatActivity {

    public final static String TAG = ListingBackupActivity.class.getSimpleName();
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_backup);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // navigateUpFromSameTask goes to the parent activity declared for this one in the
                // manifest and finishes this screen.
                NavUtils.navigateUpFromSameTask(this);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void init() {
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run just
        // above, so these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupContent();
    }

    private void setupContent() {
        Fragment listingBackupFragment = ListingBackupFragment.newInstance(null, null);
        // This runs on every onCreate, including after recreation, so a fragment restored by the
        // system is replaced with a fresh instance. The TAG lets the fragment be found with
        // findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, listingBackupFragment, ListingBackupFragment.TAG).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the Drive request code is handled, routed to BackupRestore the same way
            // MainActivity does; other results are ignored.
            case GoogleDrive.RESOLVE_CONNECTION_REQUEST_CODE:// backup / restore
                BackupRestore.getInstance(this).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
