package com.tallator.wifi.database.dao;

/**
 * Hands out the app's DAOs by type: 0 is the saved Wi-Fi table.
 */
public class DaoFactory {

    public static final int TYPE_WIFI = 0;

    /**
     * Returns null for a type with no DAO.
     */
    public static WifiDao getDao(int type) {
        switch (type) {
            case TYPE_WIFI:
                return new WifiDao();
            default:
                return null;
        }
    }
}
