/*
 * Lets the user pick where printable files come from (Dropbox, a Google account or local storage)
 * and opens the library fragment for that source once access is in place. For Dropbox it uses a
 * stored access token, or else starts the OAuth flow and collects the token in onResume when the
 * app comes back. For Google it goes through a chooser that checks Play Services and then either
 * picks an account or opens the library; activity results and permission grants re-enter that
 * chooser. Local storage needs the read-external-storage permission. mainActivity and
 * sharedPreferences are set in onActivityCreated, and clicks and results depend on that having
 * run.
 */
package com.renriro.view;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dropbox.core.android.Auth;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.renriro.R;
import com.renriro.constant.BundleKey;
import com.renriro.constant.FragmentTag;
import com.renriro.constant.PreferenceKey;
import com.renriro.helper.GoogleAccountChooser;
import com.renriro.helper.GoogleAccountCredentialCreator;
import com.renriro.helper.GooglePlayServicesAvailabilityHandler;
import com.renriro.view.fragment.LibraryFragment;

import pub.devrel.easypermissions.EasyPermissions;

public class StorageSelectingFragment extends Fragment {

    /**
     * onActivityResult and onRequestPermissionsResult branch on these codes. Apart from the
     * storage permission, this class only handles them and never requests them itself.
     */
    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1004;

    /**
     * Set when the Dropbox OAuth flow starts, so the next onResume knows to collect the token.
     * onResume clears it before reading the token, so each flow is handled once.
     */
    private boolean dropboxAuthenticationInProgress;

    /**
     * Rebuilt on every Google click from the stored account name. onActivityResult sets the picked
     * account on it.
     */
    private GoogleAccountCredential googleAccountCredential;
    private GooglePlayServicesAvailabilityHandler googlePlayServicesAvailabilityHandler;
    private GoogleAccountChooser googleAccountChooser;

    private SharedPreferences sharedPreferences;
    private MainActivity mainActivity;

    @OnClick({ R.id.btnDropbox, R.id.btnGoogle, R.id.btnLocalStorage })
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btnDropbox:

            // A stored token skips authentication. null means no token has been saved yet.
            String accessToken = sharedPreferences.getString(PreferenceKey.DROPBOX_ACCESS_TOKEN, null);

            if (accessToken == null) {

                Auth.startOAuth2Authentication(mainActivity, getString(R.string.dropbox_key));
                // Set after the external flow is launched. onResume runs when the user returns and
                // reads the token.
                dropboxAuthenticationInProgress = true;
            } else {

                showLibraryFragment(AccountsFragment.Service.DROPBOX);
            }
            break;
        case R.id.btnGoogle:

            // The handler and the chooser are created once per fragment instance, on the first
            // Google click, and later clicks reuse them.
            if (googlePlayServicesAvailabilityHandler == null) {
                googlePlayServicesAvailabilityHandler = new GooglePlayServicesAvailabilityHandler(mainActivity);
                googleAccountChooser = new GoogleAccountChooser(this) {

                    @Override
                    public void getResultsFromApi() {
                        if (!googlePlayServicesAvailabilityHandler.isAvailable()) {
                            googlePlayServicesAvailabilityHandler.acquire();
                        } else {

                            if (sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null) == null) {
                                chooseAccount(googleAccountCredential);
                            } else {
                                showLibraryFragment(AccountsFragment.Service.GOOGLE);
                            }
                        }
                    }
                };
            }

            GoogleAccountCredentialCreator googleAccountCredentialCreator = new GoogleAccountCredentialCreator(mainActivity);
            // Built before getResultsFromApi so that chooseAccount receives a credential for the
            // current stored name, which is null until an account has been chosen.
            googleAccountCredential = googleAccountCredentialCreator.create(sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null));
            googleAccountChooser.getResultsFromApi();
            break;
        case R.id.btnLocalStorage:

            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            // With the permission already held, the library opens at once. Otherwise the grant
            // arrives in onRequestPermissionsResult under
            // REQUEST_PERMISSION_READ_EXTERNAL_STORAGE.
            if (EasyPermissions.hasPermissions(mainActivity, permission)) {
                showLibraryFragment(AccountsFragment.Service.LOCAL_STORAGE);
            } else {

                EasyPermissions.requestPermissions(this,
                        getString(R.string.app_name) + " needs to access printable files on external storage",
                        REQUEST_PERMISSION_READ_EXTERNAL_STORAGE,
                        permission
                );
            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // machinery.
        View fragmentLayout = inflater.inflate(R.layout.storage_selection, container, false);
        // Binding to this layout is what wires the @OnClick handler to the three buttons.
        ButterKnife.bind(this, fragmentLayout);
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be MainActivity, since showLibraryFragment calls its
        // showFragment.
        mainActivity = (MainActivity) getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:

                if (resultCode == Activity.RESULT_OK) {
                    // Play Services became available, so the chooser runs again and moves on to
                    // the account step.
                    googleAccountChooser.getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:

                // Cancels and results without extras are ignored, and so is a null account name
                // below.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    if (accountName != null) {

                        // The name is stored first, so the chooser's check and later clicks see an
                        // account.
                        putPreference(PreferenceKey.GOOGLE_ACCOUNT_NAME, accountName);

                        // Select the account. A fragment made anew while the picker was open has
                        // no chooser, and opens the library as the chooser would with a stored name.
                        if (googleAccountChooser == null) {
                            showLibraryFragment(AccountsFragment.Service.GOOGLE);
                        } else {
                            googleAccountCredential.setSelectedAccountName(accountName);
                            googleAccountChooser.getResultsFromApi();
                        }
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:

                if (resultCode == Activity.RESULT_OK) {
                    // After the user grants authorization, the chooser runs the whole check again.
                    googleAccountChooser.getResultsFromApi();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first grant result is checked. A denial or an empty result does nothing, and
        // the user has to tap the button again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == REQUEST_PERMISSION_GET_ACCOUNTS) {

                googleAccountChooser.getResultsFromApi();
            } else if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {

                showLibraryFragment(AccountsFragment.Service.LOCAL_STORAGE);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Picks up the token once the Dropbox OAuth flow returns to the app
        if (dropboxAuthenticationInProgress) {

            dropboxAuthenticationInProgress = false;
            // A null token means the flow was not completed: nothing is stored and the selection
            // screen stays.
            String accessToken = Auth.getOAuth2Token();

            if (accessToken != null) {

                putPreference(PreferenceKey.DROPBOX_ACCESS_TOKEN, accessToken);
                showLibraryFragment(AccountsFragment.Service.DROPBOX);
            }
        }
    }

    private void showLibraryFragment(AccountsFragment.Service service) {

        Bundle arguments = new Bundle();
        // The chosen service is passed to the library fragment as a Serializable argument under
        // BundleKey.SERVICE.
        arguments.putSerializable(BundleKey.SERVICE, service);

        LibraryFragment libraryFragment = LibraryFragment.newInstance();
        libraryFragment.setArguments(arguments);

        // The host shows the library fragment under the LIBRARY tag.
        mainActivity.showFragment(libraryFragment, FragmentTag.LIBRARY);
    }

    private void putPreference(String preferenceKey, String preferenceValue) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceKey, preferenceValue);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read right after sees the new value.
        editor.apply();
    }
}
