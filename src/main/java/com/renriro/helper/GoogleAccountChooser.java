/*
 * Runs Google account selection for a fragment before any Drive work. If the GET_ACCOUNTS
 * permission is granted and a saved account name exists, that name is set on the credential and
 * the subclass's getResultsFromApi runs at once. If no name is saved, the credential's account
 * picker starts for a result. If the permission is missing, EasyPermissions asks for it. Results
 * come back to the fragment under request codes defined in StorageSelectingFragment.
 */
package com.renriro.helper;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.renriro.R;
import com.renriro.constant.PreferenceKey;
import com.renriro.view.StorageSelectingFragment;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class GoogleAccountChooser {

    private Fragment fragment;

    public GoogleAccountChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called by chooseAccount right after a saved account name has been set on the credential;
     * subclasses do their Drive requests here.
     */
    public abstract void getResultsFromApi();

    public void chooseAccount(GoogleAccountCredential googleAccountCredential) {
        Activity activity = fragment.getActivity();
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String accountName = sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null);
            if (accountName != null) {
                googleAccountCredential.setSelectedAccountName(accountName);
                getResultsFromApi();
            } else {
                // Nothing is stored here; the picked account comes back through the fragment's
                // activity result under REQUEST_ACCOUNT_PICKER.
                fragment.startActivityForResult(googleAccountCredential.newChooseAccountIntent(), StorageSelectingFragment.REQUEST_ACCOUNT_PICKER);
            }
        } else {
            EasyPermissions.requestPermissions(fragment, activity.getString(R.string.app_name) + " needs to access your Google account (via Contacts).", StorageSelectingFragment.REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }
}
