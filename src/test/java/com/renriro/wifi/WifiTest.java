/*
 * Tests HotSpotsActivity and WifiActivity with Robolectric's ShadowWifiManager. Scan results are
 * injected, rows are checked for SSID and lock icon, and a join is checked through the
 * configuration the shadow records as last enabled. hotspot builds a ScanResult whose capabilities
 * string makes it open or secured, and open starts WifiActivity with it directly.
 */
package com.renriro.wifi;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.view.HotSpotsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi wizard: the hotspots in range, and joining the printer's hotspot. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    private Application app;
    /**
     * Shadow of the application's WifiManager, shared by every activity a test builds.
     */
    private ShadowWifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    }

    @Test
    public void listsHotspotsAndJoinsTheOpenOne() {
        // Granted before the list activity starts, since reading scan results needs it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only "[ESS]" marks the open hotspot; the WPA2-PSK one shows a lock.
        wifi.setScanResults(Arrays.asList(hotspot("Printer-AP", "[ESS]"), hotspot("Home", "[WPA2-PSK-CCMP][ESS]")));
        HotSpotsActivity list = Robolectric.buildActivity(HotSpotsActivity.class, new Intent(app, HotSpotsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals("Printer-AP", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ssid)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_lock).getVisibility());
        assertEquals("Home", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_ssid)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_lock).getVisibility());

        rows.getChildAt(0).performClick();
        // The tap records an intent, and WifiActivity is built from it; for an open hotspot it
        // joins during setup.
        WifiActivity join = Robolectric.buildActivity(WifiActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WifiConfiguration joined = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
        // The SSID is stored in double quotes, as WifiConfiguration expects.
        assertEquals("\"Printer-AP\"", joined.SSID);
        assertTrue(joined.allowedKeyManagement.get(KeyMgmt.NONE));
        assertEquals("Connecting to Printer-AP", ShadowToast.getTextOfLatestToast());
        // A successful join finishes the screen.
        assertTrue(join.isFinishing());
    }

    @Test
    public void aSecuredHotspotWaitsForItsPassword() {
        // No permission grant here, because WifiActivity is opened directly.
        WifiActivity join = open(hotspot("Printer-AP", "[WPA2-PSK-CCMP][ESS]"));
        EditText password = join.findViewById(R.id.edt_password);
        assertEquals(View.VISIBLE, password.getVisibility());
        // Nothing is joined before the password is entered.
        assertNull(wifi.getLastEnabledNetwork());

        password.setText("printer123");
        join.findViewById(R.id.btn_connect).performClick();
        WifiConfiguration joined = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
        assertTrue(joined.allowedKeyManagement.get(KeyMgmt.WPA_PSK));
        // The password is quoted just like the SSID.
        assertEquals("\"printer123\"", joined.preSharedKey);
        assertTrue(join.isFinishing());
    }

    @Test
    public void aNetworkTheSystemRefusesKeepsTheScreen() {
        // The shadow's addNetwork is made to fail, so joining the open hotspot fails during setup.
        wifi.setAddNetworkFailure();
        WifiActivity join = open(hotspot("Printer-AP", "[ESS]"));
        assertEquals("Could not connect to Printer-AP", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(join.isFinishing());
    }

    /** Opens the join screen for a hotspot, as a tap on its row in the hotspot list does. */
    private WifiActivity open(ScanResult hotspot) {
        Intent intent = new Intent(app, WifiActivity.class).putExtra("com.renriro.wifi.extra.HOTSPOT", hotspot);
        return Robolectric.buildActivity(WifiActivity.class, intent).setup().get();
    }

    private static ScanResult hotspot(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID ends in the SSID's length: "Home" gives "02:00:00:00:00:04".
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        result.level = -50;
        return result;
    }
}
