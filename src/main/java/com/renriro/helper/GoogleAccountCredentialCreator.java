/*
 * Creates an OAuth2 credential for Drive with full-access and read-only metadata scopes. Retries
 * use exponential back-off, and the named account is selected when a name is given.
 */
package com.renriro.helper;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.DriveScopes;

import java.util.Arrays;

public class GoogleAccountCredentialCreator {

    private Context context;

    public GoogleAccountCredentialCreator(Context context) {
        this.context = context;
    }

    public GoogleAccountCredential create(String accountName) {
        GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(DriveScopes.DRIVE_METADATA_READONLY,
                DriveScopes.DRIVE))
                .setBackOff(new ExponentialBackOff());
        // With a null name, no account is selected; GoogleAccountChooser later sets one from
        // preferences. The "com.google" type marks a standard Google account on Android.
        if (accountName != null) {
            googleAccountCredential.setSelectedAccount(new Account(accountName, "com.google"));
        }
        return googleAccountCredential;
    }
}
