/*
 * Tests WifiProcessor.getWifiInfoList by controlling what its su command sees. writeConf puts a
 * wpa_supplicant.conf under ROOT, denyRoot creates or removes a deny marker there, and the static
 * WifiProcessor.SU names the binary to run. setUp and tearDown clear the marker and the conf, and
 * tearDown also resets SU to su, so changes made in one test do not reach the next. Outcomes are
 * read from OperationResult's code, success content and error text.
 */
package com.tallator.wifi.bussiness;

import com.tallator.wifi.Constant;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.model.OperationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reading the device's networks through the su stand-in (stubs/bin/su, root /tmp/su-stub).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProcessorTest {
    /**
     * The same path Start uses when SU_STUB_ROOT is not set.
     */
    public static final File ROOT = new File("/tmp/su-stub");
    public static final File CONF = new File(ROOT, "data/misc/wifi/wpa_supplicant.conf");

    public static void writeConf(String text) throws Exception {
        CONF.getParentFile().mkdirs();
        Files.write(CONF.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The presence of the deny file is the switch. ROOT is created first so createNewFile has a
     * directory, and deleting a missing file just returns false.
     */
    public static void denyRoot(boolean deny) throws Exception {
        File file = new File(ROOT, "deny");
        if (deny) {
            ROOT.mkdirs();
            file.createNewFile();
        } else {
            file.delete();
        }
    }

    @Before
    public void setUp() throws Exception {
        denyRoot(false);
        CONF.delete();
    }

    @After
    public void tearDown() throws Exception {
        WifiProcessor.SU = "su";
        denyRoot(false);
        CONF.delete();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsesEveryNetworkBlock() throws Exception {
        // Three network blocks follow two header lines: a quoted SSID containing an equals sign
        // with a psk containing a space, an SSID written as unquoted hex digits, and an open
        // network with no psk.
        writeConf("ctrl_interface=/data/misc/wifi/sockets\nupdate_config=1\n\n"
                + "network={\n\tssid=\"Home=1\"\n\tpsk=\"secret pass\"\n\tkey_mgmt=WPA-PSK\n\tpriority=2\n}\n\n"
                + "network={\n\tssid=436166c3a9\n\tpsk=\"caf\u00e9pw\"\n\tkey_mgmt=WPA-PSK\n}\n\n"
                + "network={\n\tssid=\"Open\"\n\tkey_mgmt=NONE\n}\n");

        OperationResult result = new WifiProcessor(null).getWifiInfoList();

        // Code 1 marks success here, while the failure cases below expect 2, 4 and 3.
        assertEquals(1, result.getCode());
        ArrayList<NetworkInfoModel> list = (ArrayList<NetworkInfoModel>) result.getSuccessContent();
        assertEquals(3, list.size());
        // Blocks come back in file order, and the SSID Home=1 shows that a value is everything
        // after the key's first equals sign.
        assertNetwork(list.get(0), "Home=1", "secret pass", "WPA-PSK");
        // The hex-digit SSID must come back as its UTF-8 text, not as the raw digits.
        assertNetwork(list.get(1), "Caf\u00e9", "caf\u00e9pw", "WPA-PSK");
        // A block without a psk line yields a null psk, not an empty string.
        assertNetwork(list.get(2), "Open", null, "NONE");
    }

    private static void assertNetwork(NetworkInfoModel model, String ssid, String psk, String keyMgmt) {
        assertEquals(ssid, model.getSsid());
        assertEquals(psk, model.getPsk());
        assertEquals(keyMgmt, model.getKeyMgmt());
        // Every parsed network must carry the CURRENT_DEVICE source.
        assertEquals(Constant.WifiSource.CURRENT_DEVICE.getValue(), model.getSource());
    }

    @Test
    public void failureCodes() throws Exception {
        // root refused
        writeConf("network={\n\tssid=\"Home\"\n}\n");
        denyRoot(true);
        // The conf file exists at this point, so code 2 can only come from the deny marker.
        assertEquals(2, new WifiProcessor(null).getWifiInfoList().getCode());

        // su answers but the file is missing
        denyRoot(false);
        CONF.delete();
        OperationResult result = new WifiProcessor(null).getWifiInfoList();
        // The error content must include the No such file text, which is also printed as the
        // assertion message if the check fails.
        assertEquals(4, result.getCode());
        assertTrue((String) result.getErrorContent(), ((String) result.getErrorContent()).contains("No such file"));

        // no su at all
        WifiProcessor.SU = "su-absent-on-this-device";
        result = new WifiProcessor(null).getWifiInfoList();
        assertEquals(3, result.getCode());
        assertNull(result.getSuccessContent());
    }
}
