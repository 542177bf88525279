/*
 * Checks whether Google Play services is usable on the device. When it is not but the user can
 * resolve the problem, it shows the platform's error dialog.
 */
package com.renriro.helper;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.renriro.view.StorageSelectingFragment;

public class GooglePlayServicesAvailabilityHandler {

    private Activity activity;
    private GoogleApiAvailability googleApiAvailability;

    public GooglePlayServicesAvailabilityHandler(Activity activity) {
        this.activity = activity;
        googleApiAvailability = GoogleApiAvailability.getInstance();
    }

    public boolean isAvailable() {
        // The status is queried again on each call, so it reflects changes made after
        // construction.
        return googleApiAvailability.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Errors the user cannot resolve show nothing. The dialog's outcome returns to the activity
     * under StorageSelectingFragment's request code.
     */
    public void acquire() {
        int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (googleApiAvailability.isUserResolvableError(connectionStatusCode)) {
            Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, connectionStatusCode, StorageSelectingFragment.REQUEST_GOOGLE_PLAY_SERVICES);
            errorDialog.show();
        }
    }
}
