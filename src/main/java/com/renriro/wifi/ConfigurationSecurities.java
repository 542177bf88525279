/*
 * Converts Wi-Fi security in both directions. It reads a security name from a scan result or a
 * saved configuration, and it writes the key management and key into a WifiConfiguration for a
 * chosen name. The four name constants are the shared vocabulary, so the value
 * getScanResultSecurity returns can be passed straight to setupSecurity and isOpenNetwork.
 */
package com.renriro.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;

/**
 * Security is one of OPEN, WEP, PSK (WPA or WPA2 personal) and EAP (enterprise).
 */
public class ConfigurationSecurities extends ConfigurationSecuritiesBase {

    static final String OPEN = "Open";
    static final String WEP = "WEP";
    static final String PSK = "PSK";
    static final String EAP = "EAP";

    /**
     * Capabilities look like "[WPA2-PSK-CCMP][ESS]"; with none of the three tokens the network is
     * open.
     */
    @Override
    public String getScanResultSecurity(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        // Order matters: WEP is tested before PSK, and PSK before EAP. Capabilities such as
        // "[WPA-PSK][WPA2-EAP]" therefore give PSK. The match is a case-sensitive substring test.
        for (String security : new String[] { WEP, PSK, EAP }) {
            if (capabilities.contains(security)) {
                return security;
            }
        }
        return OPEN;
    }

    /**
     * As getScanResultSecurity, with PSK spelt out for the user.
     */
    @Override
    public String getDisplaySecurityString(ScanResult scanResult) {
        String security = getScanResultSecurity(scanResult);
        // Only PSK is reworded; "WEP", "EAP" and "Open" are shown as they are.
        return security.equals(PSK) ? "WPA/WPA2 PSK" : security;
    }

    @Override
    public String getWifiConfigurationSecurity(WifiConfiguration wifiConfiguration) {
        // PSK wins when several key-management bits are set; EAP needs either WPA_EAP or
        // IEEE8021X.
        if (wifiConfiguration.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return PSK;
        }
        if (wifiConfiguration.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                || wifiConfiguration.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return EAP;
        }
        // With no WPA bits set, a non-null first WEP key marks the network as WEP; otherwise it is
        // open.
        return wifiConfiguration.wepKeys[0] != null ? WEP : OPEN;
    }

    @Override
    public boolean isOpenNetwork(String security) {
        return OPEN.equals(security);
    }

    /**
     * Sets the key management and the key. A WEP key of 10, 26 or 58 hex digits and a PSK of 64
     * hex digits are raw keys; any other password is a passphrase and goes in quotes.
     */
    @Override
    public void setupSecurity(WifiConfiguration wifiConfiguration, String security, String password) {
        // Bits are only set here, never cleared, so the configuration passed in is expected to be
        // fresh.
        switch (security) {
            case WEP:
                // WEP uses no WPA key management and allows both open and shared authentication.
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE);
                wifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                int length = password.length();
                // For example, "0123456789" is stored raw. The 10-character "helloworld" has
                // non-hex letters, so it is stored in quotes, as is a short password such as
                // "secret".
                boolean hexKey = (length == 10 || length == 26 || length == 58)
                        && password.matches("[0-9A-Fa-f]*");
                wifiConfiguration.wepKeys[0] = hexKey ? password : '"' + password + '"';
                wifiConfiguration.wepTxKeyIndex = 0;
                break;
            case PSK:
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                // A 64-character hex string is taken as the raw key; anything else, such as
                // "mypassword", is stored as a quoted passphrase.
                wifiConfiguration.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : '"' + password + '"';
                break;
            case EAP:
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                // Only the password is set in enterpriseConfig here.
                wifiConfiguration.enterpriseConfig.setPassword(password);
                break;
            // OPEN and any unknown name end up here. The password is never read, so it may be
            // null.
            default:
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
        }
    }
}
