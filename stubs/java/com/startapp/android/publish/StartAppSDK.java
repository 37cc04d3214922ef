/*
 * Stand-in for the StartApp SDK (an ad network): its start-up call, which here contacts nothing.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String accountId, String appId) {
    }
}
