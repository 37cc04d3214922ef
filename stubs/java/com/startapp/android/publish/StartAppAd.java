/*
 * Stand-in for the StartApp SDK (an ad network): its splash ad, which the real SDK shows over the
 * activity with the given layout before an ad; the stand-in shows nothing.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;

public class StartAppAd {

    public static void showSplash(Activity activity, Bundle savedInstanceState, int layoutRes) {
    }
}
