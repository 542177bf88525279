package com.renriro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the default shared preferences; apply() updates memory at once and writes to disk
 * asynchronously.
 */
public class AppSettings {
    private SharedPreferences settings;
    private Context mContext;

    public AppSettings(Context context) {
        mContext = context;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isDisplayModeOn() {
        return settings.getBoolean("pref_display_mode", false);
    }

    public void setDisplayMode(boolean displayMode) {
        settings.edit().putBoolean("pref_display_mode", displayMode).apply();
    }

    public boolean isDisplayPrinterCopiedToRealm() {
        return settings.getBoolean("pref_copy_display_printer_to_realm", false);
    }

    /**
     * One-way flag: nothing here clears it once set.
     */
    public void setDisplayPrinterCopiedToRealm() {
        settings.edit().putBoolean("pref_copy_display_printer_to_realm", true).apply();
    }

    /**
     * Defaults to true until a value is stored.
     */
    public boolean isShowIntroScreen() {
        return settings.getBoolean("pref_show_intro_screen", true);
    }

    public void setShowIntroScreen(boolean value) {
        settings.edit().putBoolean("pref_show_intro_screen", value).apply();
    }

    /**
     * Defaults to true until the user stores a choice.
     */
    public boolean isShareAppData() {
        return settings.getBoolean("pref_share_app_data", true);
    }

    public void setShareAppData(boolean value) {
        settings.edit().putBoolean("pref_share_app_data", value).apply();
    }
}
