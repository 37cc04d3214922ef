package com.tallator.wifi.database.model;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * One saved Wi-Fi network: as read from the device, as stored after a restore, and as written to
 * the backup file. status is the list mark (0 none, 1 in range, 2 connected, 3 connecting) and
 * prepareChecked the backup list's check; neither counts in equals.
 */
public class NetworkInfoModel {
    private String ssid;
    private String psk;
    private String keyMgmt;
    private int status;
    private int source;
    private boolean prepareChecked;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getKeyMgmt() {
        return keyMgmt;
    }

    public void setKeyMgmt(String keyMgmt) {
        this.keyMgmt = keyMgmt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isPrepareChecked() {
        return prepareChecked;
    }

    public void setPrepareChecked(boolean prepareChecked) {
        this.prepareChecked = prepareChecked;
    }

    /**
     * The same network seen twice, on the device and in a backup: SSID, password and key
     * management are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkInfoModel)) {
            return false;
        }
        NetworkInfoModel other = (NetworkInfoModel) o;
        return TextUtils.equals(ssid, other.ssid) && TextUtils.equals(psk, other.psk) && TextUtils.equals(keyMgmt, other.keyMgmt);
    }

    @Override
    public int hashCode() {
        return ssid != null ? ssid.hashCode() : 0;
    }

    /**
     * Orders by SSID, ignoring case; a null SSID comes first.
     */
    public class SsidComparator implements Comparator<NetworkInfoModel> {
        @Override
        public int compare(NetworkInfoModel a, NetworkInfoModel b) {
            String left = a.getSsid() != null ? a.getSsid() : "";
            String right = b.getSsid() != null ? b.getSsid() : "";
            return left.compareToIgnoreCase(right);
        }
    }
}
