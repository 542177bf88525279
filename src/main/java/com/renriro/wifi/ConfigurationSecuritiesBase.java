/*
 * Defines the Wi-Fi security operations the app relies on: reading a security label from scan
 * results and saved configurations, telling open networks apart, and applying security and
 * password to a configuration. newInstance always returns a ConfigurationSecurities.
 */
package com.renriro.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public abstract class ConfigurationSecuritiesBase {
    public static ConfigurationSecuritiesBase newInstance() {
        return new ConfigurationSecurities();
    }

    public abstract String getDisplaySecurityString(ScanResult scanResult);

    public abstract String getScanResultSecurity(ScanResult scanResult);

    public abstract String getWifiConfigurationSecurity(WifiConfiguration wifiConfiguration);

    public abstract boolean isOpenNetwork(String security);

    public abstract void setupSecurity(WifiConfiguration wifiConfiguration, String security, String password);
}
