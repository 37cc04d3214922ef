/*
 * Stand-in for Admob's banner view (an ad network): a plain, empty View that never fetches or
 * shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The real view requests a banner from the network here; the stand-in stays empty. */
    public void loadAd() {
    }
}
