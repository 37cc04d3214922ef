/*
 * Makes sure location is on before the caller goes on, and reports the outcome to a single
 * listener. show() checks the GPS and network providers and answers at once when either is on.
 * Otherwise it shows a dialog whose settings button opens the system location settings for result.
 * The host activity must forward its results to onActivityResult, which checks the providers
 * again. Every path calls the listener, so a listener must be added before show().
 */
package com.tallator.wifi.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.tallator.wifi.R;
import com.brivotra.mysdk.helper.ActivityHelper;

/**
 * Asks the user to turn location on. The location settings open for result with
 * REQUEST_CODE_LOCATION, and the host activity hands that result back to onActivityResult().
 */
public class LocationRequestDialog {
    public static final String TAG = LocationRequestDialog.class.getSimpleName();
    public static final int REQUEST_CODE_LOCATION = 1002;
    private Activity mActivity;
    private LocationRequestDialogListener mListener;

    public LocationRequestDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only one listener is kept. A new one replaces the previous.
     */
    public void addLocationRequestDialogListener(LocationRequestDialogListener listener) {
        mListener = listener;
    }

    /**
     * Location already on calls onLocationAlready() at once; otherwise the dialog shows.
     */
    public void show() {
        if (isLocationEnabled()) {
            mListener.onLocationAlready();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(R.string.location_request_dialog_title).setMessage(R.string.location_request_dialog_msg).setPositiveButton(R.string.location_request_dialog_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result code from the settings screen is ignored. Only the provider state
                // read in onActivityResult decides the outcome.
                mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onLocationRequestFail();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back press or a touch outside the dialog counts as a refusal, so the listener
                // still hears an outcome when no button is pressed.
                mListener.onLocationRequestFail();
            }
        }).create();
        ActivityHelper.showDialog(mActivity, dialog);
    }

    /**
     * Back from the location settings: on is onLocationAlready(), still off is
     * onLocationRequestFail().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass through untouched, so the host can forward every result here.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (isLocationEnabled()) {
                mListener.onLocationAlready();
            } else {
                mListener.onLocationRequestFail();
            }
        }
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough, so a device with only network location on still
        // passes.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public interface LocationRequestDialogListener {
        void onLocationAlready();

        void onLocationRequestFail();
    }
}
