/*
 * Connects the device to one scanned Wi-Fi network. onCreate reads the scan result and works out
 * its security once. Every connect call then builds a new WifiConfiguration from these, lets
 * ConfigurationSecuritiesBase fill in the key, and hands the result to WifiManager.
 */
package com.renriro.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renriro.R;
import com.renriro.view.BaseActivity;

/**
 * Joins the network of the ScanResult extra "com.renriro.wifi.extra.HOTSPOT". An open network is
 * joined at once; a protected one when the user has typed its password and taps connect.
 */
public class WifiActivity extends BaseActivity {

    /**
     * Comes from ConfigurationSecuritiesBase.newInstance; its security names are what connect
     * passes back to setupSecurity.
     */
    private final ConfigurationSecuritiesBase securities = ConfigurationSecuritiesBase.newInstance();
    private ScanResult hotspot;
    private String security;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_wifi;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotspot = getIntent().getParcelableExtra("com.renriro.wifi.extra.HOTSPOT");
        // The security is worked out once, so every retry uses the same security name.
        security = securities.getScanResultSecurity(hotspot);
        ((TextView) findViewById(R.id.tv_ssid)).setText(hotspot.SSID);

        final EditText edtPassword = (EditText) findViewById(R.id.edt_password);
        // The listener reads the password field when tapped, not when it is set up.
        findViewById(R.id.btn_connect).setOnClickListener(v -> connect(edtPassword.getText().toString()));
        if (securities.isOpenNetwork(security)) {
            edtPassword.setVisibility(View.GONE);
            // Open networks skip the password, and null is accepted because the open branch of
            // setupSecurity never reads it.
            connect(null);
        }
    }

    /**
     * Adds the network, enables it and reconnects. On success the screen closes; on failure it
     * stays so the password can be typed again.
     */
    private void connect(String password) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration configuration = new WifiConfiguration();
        // The framework expects the SSID in double quotes.
        configuration.SSID = "\"" + hotspot.SSID + "\"";
        configuration.BSSID = hotspot.BSSID;
        // The security is set after the SSID and BSSID, which are copied from the scan result.
        securities.setupSecurity(configuration, security, password);

        int networkId = wifiManager.addNetwork(configuration);
        // The checks short-circuit. If addNetwork returns -1, neither enableNetwork nor reconnect
        // runs. Passing true to enableNetwork also disables the other networks.
        boolean connecting = networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
        // Both strings take the SSID as their format argument.
        Toast.makeText(this, getString(connecting ? R.string.wifi_connecting : R.string.wifi_not_connected, hotspot.SSID),
                Toast.LENGTH_SHORT).show();
        // On failure the screen stays open. A new tap adds a fresh configuration rather than
        // reusing networkId.
        if (connecting) {
            finish();
        }
    }
}
