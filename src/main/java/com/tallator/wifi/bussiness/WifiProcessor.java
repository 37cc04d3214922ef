package com.tallator.wifi.bussiness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tallator.wifi.Constant;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.model.OperationResult;
import com.brivotra.mysdk.tracking.Logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's saved networks through root, connects to one of them and registers the
 * Wi-Fi receivers of a screen.
 */
public class WifiProcessor {

    public static final String TAG = WifiProcessor.class.getSimpleName();
    /** The root shell command; a missing one means the device is not rooted. */
    static String SU = "su";
    private static final String WPA_SUPPLICANT_FILE = "/data/misc/wifi/wpa_supplicant.conf";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Activity mContext;
    /** receivers registered by this processor, each once */
    private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

    public WifiProcessor(Activity context) {
        this.mContext = context;
    }

    /**
     * Code 1 with the ArrayList of networks, 2 root denied, 3 device not rooted, 4 failure with
     * a message.
     */
    public OperationResult getWifiInfoList() {
        OperationResult result = new OperationResult();
        Process process;
        try {
            process = Runtime.getRuntime().exec(SU);
        } catch (IOException ex) {
            Logging.writeErrorLog(TAG, ex.toString());
            result.setCode(3);
            result.setErrorContent(ex.getMessage());
            return result;
        }
        try {
            OutputStream os = process.getOutputStream();
            try {
                os.write(("cat " + WPA_SUPPLICANT_FILE + "\nexit\n").getBytes(UTF8));
                os.close();
            } catch (IOException ex) {
                // su refusing root may exit before reading its input; its exit code tells
                Logging.writeLog(TAG, ex.toString());
            }
            String output = readAll(process.getInputStream());
            String error = readAll(process.getErrorStream()).trim();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                // su refusing says "Permission denied" or nothing; anything else is a failure
                if (error.isEmpty() || error.toLowerCase().contains("permission denied")) {
                    result.setCode(2);
                } else {
                    result.setCode(4);
                }
                result.setErrorContent(error);
            } else {
                result.setCode(1);
                result.setSuccessContent(parseNetworks(output));
            }
        } catch (Exception ex) {
            Logging.writeErrorLog(TAG, ex.toString());
            process.destroy();
            result.setCode(4);
            result.setErrorContent(ex.toString());
        }
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return new String(out.toByteArray(), UTF8);
    }

    /**
     * One model per network={...} block of a wpa_supplicant.conf.
     */
    private static ArrayList<NetworkInfoModel> parseNetworks(String content) {
        ArrayList<NetworkInfoModel> list = new ArrayList<NetworkInfoModel>();
        NetworkInfoModel model = null;
        for (String line : content.split("\n")) {
            line = line.trim();
            if (line.startsWith("network={")) {
                model = new NetworkInfoModel();
                model.setSource(Constant.WifiSource.CURRENT_DEVICE.getValue());
            } else if (model != null && line.equals("}")) {
                list.add(model);
                model = null;
            } else if (model != null && line.indexOf('=') > 0) {
                String key = line.substring(0, line.indexOf('='));
                String value = line.substring(line.indexOf('=') + 1);
                if (key.equals("ssid")) {
                    model.setSsid(isQuoted(value) ? unquote(value) : decodeHex(value));
                } else if (key.equals("psk")) {
                    model.setPsk(isQuoted(value) ? unquote(value) : value);
                } else if (key.equals("key_mgmt")) {
                    model.setKeyMgmt(value);
                }
            }
        }
        return list;
    }

    private static boolean isQuoted(String value) {
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
    }

    private static String unquote(String value) {
        return value.substring(1, value.length() - 1);
    }

    /** An unquoted SSID is the hex of its UTF-8 bytes. */
    private static String decodeHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, UTF8);
    }

    /**
     * Connects to the saved configuration with this SSID, or to one added from the model.
     */
    public void connectAlreadyWifi(NetworkInfoModel model) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String ssid = "\"" + model.getSsid() + "\"";
        int networkId = -1;
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (ssid.equals(config.SSID)) {
                    networkId = config.networkId;
                    break;
                }
            }
        }
        if (networkId == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = ssid;
            if (model.getKeyMgmt() != null && model.getKeyMgmt().contains("WPA-PSK")) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = "\"" + model.getPsk() + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            networkId = wifiManager.addNetwork(config);
        }
        Logging.writeLog(TAG, "connect to " + ssid + " id " + networkId);
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    /** Registers the receiver for network state changes. */
    public void receiveWifiStateChange(BroadcastReceiver receiver) {
        register(receiver, WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    /** Registers the receiver for scan results and starts a scan. */
    public void scanWifi(BroadcastReceiver receiver, WifiManager wifiManager) {
        register(receiver, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiManager.startScan();
    }

    private void register(BroadcastReceiver receiver, String action) {
        if (!mReceivers.contains(receiver)) {
            mContext.registerReceiver(receiver, new IntentFilter(action));
            mReceivers.add(receiver);
        }
    }

    /** Unregisters every receiver this processor registered. */
    public void terminate() {
        for (BroadcastReceiver receiver : mReceivers) {
            mContext.unregisterReceiver(receiver);
        }
        mReceivers.clear();
    }

    /**
     * The SSID of the connected network without the quotes Android puts round it, or null.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        return isQuoted(ssid) ? unquote(ssid) : ssid;
    }
}
