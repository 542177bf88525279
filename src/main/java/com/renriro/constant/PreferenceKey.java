/*
 * Keys for values kept in SharedPreferences; GoogleAccountChooser reads the Google account name,
 * and Downloader reads that name and the Dropbox access token.
 */
package com.renriro.constant;

public interface PreferenceKey {
    String DROPBOX_ACCESS_TOKEN = "d_a_t";
    String GOOGLE_ACCOUNT_NAME = "g_a_n";
    String PREF_COPY_DISPLAY_PRINTER_TO_REALM = "pref_copy_display_printer_to_realm";
    String PREF_DISPLAY_MODE = "pref_display_mode";
    String PREF_SHARE_APP_DATA = "pref_share_app_data";
    String PREF_SHOW_INTRO_SCREEN = "pref_show_intro_screen";
}
