package com.tallator.wifi;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * What a new app process starts without and Robolectric keeps across tests: the support library's
 * static LocalBroadcastManager, where earlier tests' activities, never destroyed, stay registered
 * and would hear this test's broadcasts.
 */
public final class FreshProcess {
    public static void reset() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
