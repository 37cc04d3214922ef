/*
 * Stand-in for the Google+ +1 button (Play services; the +1 service is gone): a plain view that
 * can sit in a layout. initialize shows nothing and talks to no server.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real button would count +1s for url and start its dialog with activityRequestCode.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
