package com.tallator.wifi.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.vending.billing.BillingHelper;
import com.brivotra.mysdk.tracking.Logging;

import java.util.Collections;

/**
 * The restore subscription, bought through Google Play billing. A new instance reads whether the
 * account owns it; a finished purchase marks it owned at once.
 */
public class PurchaseItem {
    public static final String TAG = PurchaseItem.class.getSimpleName();

    /**
     * Product id of the restore subscription.
     */
    public static final String SKU_PLAN_RESTORE = "plan_restore";

    /**
     * Placeholder, not a real key. CustomApp drops its last 3 characters at every start, so it is
     * long enough for many starts in one process.
     */
    public static String base64EncodedPublicKey = TextUtils.join("", Collections.nCopies(100, "NOT_A_REAL_KEY_"));

    private static PurchaseItem mInstance;
    private Context mContext;
    private BillingHelper mHelper;
    private boolean mIsSubscribedRestore;

    public interface PurchaseItemListener {
        void onPurchaseItemSuccess();
    }

    /**
     * A different context replaces the instance, so the purchase flow always runs on the Activity
     * passed most recently; that Activity must call connectService first.
     */
    public static PurchaseItem getInstance(Context context) {
        if (mInstance == null || context != mInstance.mContext) {
            mInstance = new PurchaseItem(context);
        }
        return mInstance;
    }

    private PurchaseItem(Context context) {
        mContext = context;
        mIsSubscribedRestore = new BillingHelper(context, base64EncodedPublicKey).isOwned(SKU_PLAN_RESTORE);
    }

    public void connectService() {
        mHelper = new BillingHelper(mContext, base64EncodedPublicKey);
    }

    public void disconnectService() {
        mHelper = null;
    }

    /**
     * Null until connectService; the host Activity passes its results to it first.
     */
    public BillingHelper getHelper() {
        return mHelper;
    }

    public boolean isSubscribedToPlanRestore() {
        return mIsSubscribedRestore;
    }

    /**
     * Starts the subscription purchase; the listener hears only of a purchase that went through.
     */
    public void onRequestRestoreFeature(final PurchaseItemListener listener) {
        mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, SKU_PLAN_RESTORE, new BillingHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(boolean bought, String sku) {
                if (bought) {
                    mIsSubscribedRestore = true;
                    listener.onPurchaseItemSuccess();
                } else {
                    Logging.writeLog(TAG, "Purchase not completed: " + sku);
                }
            }
        });
    }
}
