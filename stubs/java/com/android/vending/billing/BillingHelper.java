/*
 * Stand-in for Google Play in-app billing (the Play Store's billing service, a server): it keeps
 * which subscriptions the account owns and answers unpaid. No purchase screen opens and nothing is
 * charged; only a test's own markBought call makes a subscription owned. Ownership is kept in the
 * app's private preferences, so it starts empty with every fresh app data.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BillingHelper {

    private static final String PREFS_NAME = "play_billing_stand_in";

    private SharedPreferences mOwned;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean bought, String sku);
    }

    /**
     * The real service checks purchase signatures with the public key; this one needs none.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        mOwned = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isOwned(String sku) {
        return mOwned.getBoolean(sku, false);
    }

    /**
     * Answers at once with the account's ownership of sku: unpaid unless a test marked it bought.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(isOwned(sku), sku);
    }

    /**
     * No purchase screen is started, so no activity result is ever the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * For tests only: the account now owns sku, as if it had been paid.
     */
    public static void markBought(Context context, String sku) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
    }
}
