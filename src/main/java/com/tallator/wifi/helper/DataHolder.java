/*
 * Keeps two network lists in static fields so one screen can set a list and another can read it in
 * the same process. The getters return null until a setter runs, and they hand out the very list
 * object that was stored, so a change made through one screen shows in the other.
 */
package com.tallator.wifi.helper;

import com.tallator.wifi.database.model.NetworkInfoModel;

import java.util.ArrayList;

/**
 * The last loaded lists, shared between screens: the device's networks and the restored ones.
 */
public class DataHolder {

    private static ArrayList<NetworkInfoModel> mDeviceList;
    private static ArrayList<NetworkInfoModel> mRestoredList;

    public static ArrayList<NetworkInfoModel> getDeviceList() {
        return mDeviceList;
    }

    public static void setDeviceList(ArrayList<NetworkInfoModel> deviceList) {
        mDeviceList = deviceList;
    }

    public static ArrayList<NetworkInfoModel> getRestoredList() {
        return mRestoredList;
    }

    public static void setRestoredList(ArrayList<NetworkInfoModel> restoredList) {
        mRestoredList = restoredList;
    }
}
