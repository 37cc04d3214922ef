/*
 * Stand-in for Fabric (the crash reporting SDK that sends to a server): with() starts nothing and
 * sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
