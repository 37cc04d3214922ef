/*
 * Holds only a log tag constant, set to the class's simple name.
 */
package com.tallator.wifi.util;

public class RootUtils {

    public static final String TAG = RootUtils.class.getSimpleName();
}
