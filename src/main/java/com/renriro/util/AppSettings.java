/*
 * Reads and writes four boolean flags in the app's default SharedPreferences, keyed by
 * PreferenceKey constants. When a key is absent, display mode and the copied flag read false,
 * while the intro-screen and data-sharing flags read true. Setters use apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.renriro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.renriro.constant.PreferenceKey;

public class AppSettings {
    private SharedPreferences settings;
    private Context mContext;

    public AppSettings(Context context) {
        mContext = context;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isDisplayModeOn() {
        return settings.getBoolean(PreferenceKey.PREF_DISPLAY_MODE, false);
    }

    public void setDisplayMode(boolean displayMode) {
        settings.edit().putBoolean(PreferenceKey.PREF_DISPLAY_MODE, displayMode).apply();
    }

    public boolean isDisplayPrinterCopiedToRealm() {
        return settings.getBoolean(PreferenceKey.PREF_COPY_DISPLAY_PRINTER_TO_REALM, false);
    }

    /**
     * Only ever stores true; nothing in this class resets the flag to false.
     */
    public void setDisplayPrinterCopiedToRealm() {
        settings.edit().putBoolean(PreferenceKey.PREF_COPY_DISPLAY_PRINTER_TO_REALM, true).apply();
    }

    public boolean isShowIntroScreen() {
        // Defaults to true, so the intro shows until setShowIntroScreen(false) is stored.
        return settings.getBoolean(PreferenceKey.PREF_SHOW_INTRO_SCREEN, true);
    }

    public void setShowIntroScreen(boolean value) {
        settings.edit().putBoolean(PreferenceKey.PREF_SHOW_INTRO_SCREEN, value).apply();
    }

    public boolean isShareAppData() {
        return settings.getBoolean(PreferenceKey.PREF_SHARE_APP_DATA, true);
    }

    public void setShareAppData(boolean value) {
        settings.edit().putBoolean(PreferenceKey.PREF_SHARE_APP_DATA, value).apply();
    }
}
