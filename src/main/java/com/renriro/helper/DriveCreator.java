/*
 * Builds a Google Drive API client for an account name. It gets an OAuth2 credential from
 * GoogleAccountCredentialCreator, pairs it with an Android-compatible HTTP transport and the
 * default Jackson JSON factory, and returns the built Drive service.
 */
package com.renriro.helper;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

public class DriveCreator {

    private Context context;

    public DriveCreator(Context context) {
        this.context = context;
    }

    /**
     * A null account name gives a client whose credential has no selected account; Downloader
     * passes the stored preference, which can be null.
     */
    public Drive create(String googleAccountName) {
        GoogleAccountCredentialCreator googleAccountCredentialCreator = new GoogleAccountCredentialCreator(context);
        GoogleAccountCredential googleAccountCredential = googleAccountCredentialCreator.create(googleAccountName);
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        Drive.Builder driveBuilder = new Drive.Builder(transport, jsonFactory, googleAccountCredential).setApplicationName("drive_test");
        return driveBuilder.build();
    }
}
