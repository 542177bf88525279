/*
 * Shows one row each for Facebook, Google and Dropbox, with the Facebook user's name and round
 * avatar above them, and lets each row's label link or unlink that service. Link state comes from
 * the Facebook SDK's current access token and from two shared-preference keys: the Google account
 * name and the Dropbox token. Every login or logout path first changes that state and then redraws
 * the matching row through displayLogInStatus. Results come back by different routes. Facebook
 * reports through the callback manager and the FacebookCallback methods, Google through activity
 * and permission results, Dropbox linking on the next onResume, and Dropbox unlinking through a
 * loader.
 */
package com.renriro.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.concurrent.BaseLoader;
import com.renriro.concurrent.BaseLoaderCallbacks;
import com.renriro.constant.PreferenceKey;
import com.renriro.helper.DropboxClientCreator;
import com.renriro.helper.GoogleAccountChooser;
import com.renriro.helper.GoogleAccountCredentialCreator;
import com.renriro.helper.GooglePlayServicesAvailabilityHandler;
import com.renriro.view.dialog.WorkProfileRequiredDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountsFragment extends Fragment implements FacebookCallback<LoginResult> {

    //------------- INNER CLASSES ------------------

    public enum Service {
        FACEBOOK,
        GOOGLE,
        DROPBOX,
        LOCAL_STORAGE
    }

    //-------- end of INNER CLASSES ----------------

    private Activity activity;

    private CallbackManager callbackManager;

    private ProfileTracker mProfileTracker;

    @BindView(R.id.userAvatarHolder)
    ImageView userAvatarHolder;

    /**
     * Picasso holds its target only weakly, so the avatar's target is kept here until it loads.
     */
    private Target target;

    @BindView(R.id.userNameLabel)
    TextView userNameLabel;

    @BindView(R.id.accountsList)
    RecyclerView accountsList;

    private LoginManager loginManager;

    private List<Service> services;

    private SharedPreferences sharedPreferences;

    private Resources resources;

    private GoogleAccountChooser googleAccountChooser;

    private GooglePlayServicesAvailabilityHandler googlePlayServicesAvailabilityHandler;

    private GoogleAccountCredential googleAccountCredential;

    private boolean dropboxAuthenticationInProgress;

    private LoaderManager loaderManager;

    /**
     * This is the fragment's only loader. Reusing the fixed id lets a recreated fragment reattach
     * to a revoke that is still running.
     */
    private final int DROPBOX_ACCESS_TOKEN_REVOKING_LOADER_ID = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.accounts, container, false);
        // Binding here fills the @BindView fields, which onActivityCreated and the display methods
        // use straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // This list order defines each row's adapter position, which displayLogInStatus(Service)
        // finds with indexOf. LOCAL_STORAGE is not added, so it gets no row.
        services = new ArrayList<>();
        services.add(Service.FACEBOOK);
        services.add(Service.GOOGLE);
        services.add(Service.DROPBOX);
        accountsList.setLayoutManager(new LinearLayoutManager(activity));
        accountsList.setAdapter(new ServiceAdapter());
        accountsList.addItemDecoration(new SimpleDividerItemDecoration(activity));
        FacebookSdk.sdkInitialize(activity);
        callbackManager = CallbackManager.Factory.create();
        loginManager =LoginManager.getInstance();
        // Once onActivityResult forwards a login result to callbackManager, it arrives in
        // onSuccess, onCancel or onError of this fragment.
        loginManager.registerCallback(callbackManager, this);
        resources = getResources();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        loaderManager = getLoaderManager();
        // The fragment reattaches only when a revoke loader already exists, as after a
        // configuration change. Calling initLoader every time would revoke the Dropbox token
        // whenever the screen opens.
        if (loaderManager.getLoader(DROPBOX_ACCESS_TOKEN_REVOKING_LOADER_ID) != null) {
            loaderManager.initLoader(DROPBOX_ACCESS_TOKEN_REVOKING_LOADER_ID, null, new DropboxAccessTokenRevokingLoaderListener());
        }
        displayUser(Profile.getCurrentProfile());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, so the Facebook login dialog's
        // result reaches onSuccess. The switch below handles the Google request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case StorageSelectingFragment.REQUEST_ACCOUNT_PICKER: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(PreferenceKey.GOOGLE_ACCOUNT_NAME, accountName);
                        editor.apply();
                        if (isWorkProfileExists()) {
                            WorkProfileRequiredDialog workProfileRequiredDialog = new WorkProfileRequiredDialog();
                            workProfileRequiredDialog.show(getFragmentManager(), null);
                        }
                        // The stored name alone makes isLoggedIn report Google as linked, so the
                        // row can be redrawn before the chooser continues.
                        displayLogInStatus(Service.GOOGLE);
                        // A fragment made anew while the picker was open has no chooser yet; the
                        // stored name is all it needs.
                        if (googleAccountChooser != null) {
                            googleAccountCredential.setSelectedAccountName(accountName);
                            // With the name now stored, this call only checks Play services again
                            // and no longer opens the account picker.
                            googleAccountChooser.getResultsFromApi();
                        }
                    }
                }
                break;
            }
            case StorageSelectingFragment.REQUEST_AUTHORIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    googleAccountChooser.getResultsFromApi();
                }
                break;
            case StorageSelectingFragment.REQUEST_GOOGLE_PLAY_SERVICES: {
                if (resultCode == Activity.RESULT_OK) {
                    googleAccountChooser.getResultsFromApi();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The Google flow resumes only when the accounts permission is granted. A denial, or an
        // empty result from a cancelled request, leaves it stopped.
        if (requestCode == StorageSelectingFragment.REQUEST_PERMISSION_GET_ACCOUNTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            googleAccountChooser.getResultsFromApi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set only when the Dropbox auth screen was started, so the token is read on
        // the resume that follows it and not on every resume.
        if (dropboxAuthenticationInProgress) {
            dropboxAuthenticationInProgress = false;
            String accessToken = Auth.getOAuth2Token();
            // A null token means no authorisation came back. The row is still redrawn and stays
            // unlinked.
            if (accessToken != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PreferenceKey.DROPBOX_ACCESS_TOKEN, accessToken);
                editor.apply();
            }
            displayLogInStatus(Service.DROPBOX);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        final Service service;
        Profile profile;
        service = Service.FACEBOOK;
        profile = Profile.getCurrentProfile();
        if (profile == null) {
            // The profile is not loaded yet; wait for it before showing the user
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    mProfileTracker.stopTracking();
                    displayUser(currentProfile);
                    displayLogInStatus(service);
                }
            };
        } else {
            displayUser(profile);
            displayLogInStatus(service);
        }
    }

    /**
     * A cancelled login changes no state, so no row needs redrawing.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        // Errors are only logged, and the row keeps its previous state.
        error.printStackTrace();
    }

    private boolean isWorkProfileExists() {
        UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        // The list includes the device's main user, so a size of two or more means at least one
        // other profile, such as a work profile, exists.
        return userManager.getUserProfiles().size() >= 2;
    }

    /**
     * With a null profile, shows the link-accounts prompt and clears the avatar. Otherwise it
     * shows the profile name at once and starts an asynchronous load of the large Graph picture,
     * which is cropped round when the bitmap arrives.
     */
    private void displayUser(Profile profile) {
        String userName;
        if (profile == null) {
            userName = getString(R.string.link_accounts);
            userAvatarHolder.setImageBitmap(null);
        } else {
            Picasso picasso;

            String userId = profile.getId();
            String imageUrlString = "https://graph.facebook.com/" + userId + "/picture?type=large";
            // Each call replaces the held target with a new one. If the load fails, the avatar
            // keeps whatever image it had.
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    userAvatarHolder.setImageBitmap(getCroppedBitmap(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            picasso = Picasso.with(activity);
            picasso.load(imageUrlString).into(target);
            userName = profile.getName();
        }
        userNameLabel.setText(userName);
    }

    private void logOutFromFacebook() {
        AccessToken accessToken;
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest graphRequest;
            GraphRequest.Callback callback;
            // The local logout and the redraw run in the request callback whatever the response
            // holds, so the row turns unlinked only after the DELETE returns. With no access
            // token, nothing happens.
            callback =  graphResponse -> {
                loginManager.logOut();
                displayUser(null);
                displayLogInStatus(Service.FACEBOOK);
            };
            // A DELETE on /me/permissions/ withdraws the app's granted permissions on Facebook's
            // side, beyond clearing the local token.
            graphRequest = new GraphRequest(accessToken, "/me/permissions/", null, HttpMethod.DELETE, callback);
            graphRequest.executeAsync();
        }
    }

    /**
     * Facebook counts as linked when it has a current access token, and Google or Dropbox when its
     * preference key holds a value. Any other service, such as LOCAL_STORAGE, reports false.
     */
    private boolean isLoggedIn(Service service) {
        boolean logged;
        String accountName;
        logged = false;
        switch (service) {
            case FACEBOOK:
                logged  = AccessToken.getCurrentAccessToken() != null;
                break;

            case GOOGLE:
                accountName = sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null);
                logged = accountName != null;
                break;

            case DROPBOX:
                String accessToken = sharedPreferences.getString(PreferenceKey.DROPBOX_ACCESS_TOKEN, null);
                logged = accessToken != null;
                break;
        }
        return logged;
    }

    /**
     * Draws an opaque circle centred on the bitmap with a radius of half its width. SRC_IN then
     * keeps source pixels only where the circle is painted. For a 200x200 image, the circle has
     * centre (100,100) and radius 100, so the four corners come out transparent.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output;
        Canvas canvas;
        Paint paint;
        Rect rect;

        output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        paint = new Paint();
        rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Paints the given holder. onBindViewHolder uses this overload directly, while the
     * one-argument overload first looks up the holder that is on screen.
     */
    private void displayLogInStatus(ServiceViewHolder serviceViewHolder, Service service) {
        boolean isLogged = isLoggedIn(service);
        serviceViewHolder.loggedIndicator.setImageResource(isLogged  ? R.drawable.blue_check : R.drawable.not_linked_icon);
        serviceViewHolder.loggedInLabel.setText(isLogged  ? R.string.linked : R.string.not_linked);
        serviceViewHolder.loggedInLabel.setTextColor(isLogged  ? resources.getColor(R.color.colorButtonBlue) : resources.getColor(R.color.colorButtonRed));
        serviceViewHolder.logInLogOutLabel.setText(isLogged  ? R.string.log_out : R.string.log_in);
    }

    private void displayLogInStatus(Service service) {
        ServiceViewHolder serviceViewHolder;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // indexOf gives -1 for a service with no row. In either case nothing is drawn now, and the
        // row shows the new state when it is next bound.
        serviceViewHolder = (ServiceViewHolder)accountsList.findViewHolderForAdapterPosition(services.indexOf(service));
        if (serviceViewHolder != null) {
            displayLogInStatus(serviceViewHolder, service);
        }
    }

    /**
     * apply writes to disk in the background, but the in-memory values change at once, so an
     * isLoggedIn call right afterwards already sees the key as gone.
     */
    private void removePreference(String preferenceKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(preferenceKey);
        editor.apply();
    }

    /**
     * ButterKnife.bind in the constructor fills the four fields through the binding class, which
     * clears them on unbind.
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.loggedIndicator)
        ImageView loggedIndicator;

        @BindView(R.id.loggedInLabel)
        TextView loggedInLabel;

        @BindView(R.id.serviceName)
        TextView serviceName;

        @BindView(R.id.logInLogOutLabel)
        TextView logInLogOutLabel;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> implements View.OnClickListener {

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            ServiceViewHolder serviceViewHolder;
            view = LayoutInflater.from(activity).inflate(R.layout.account, parent, false);
            serviceViewHolder = new ServiceViewHolder(view);
            return serviceViewHolder;
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder serviceViewHolder, int position) {
            Service service;
            String serviceName;
            service = services.get(position);
            // The enum name is lowercased and its first letter capitalised, so DROPBOX is shown as
            // "Dropbox".
            serviceName = service.toString().toLowerCase();
            serviceName = serviceName.substring(0, 1).toUpperCase() + serviceName.substring(1);
            serviceViewHolder.serviceName.setText(serviceName);
            // The tag carries the service, so the one listener shared by all rows knows which row
            // was tapped.
            serviceViewHolder.logInLogOutLabel.setTag(service);
            serviceViewHolder.logInLogOutLabel.setOnClickListener(this);
            displayLogInStatus(serviceViewHolder, service);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        /**
         * Each tap toggles the service. A linked service is unlinked and any other starts linking,
         * decided by isLoggedIn at the moment of the tap.
         */
        @Override
        public void onClick(View v) {
            Service service;
            boolean loggedIn;
            service = (Service)v.getTag();
            loggedIn = isLoggedIn(service);
            switch (service) {
                case FACEBOOK:
                    if (loggedIn) {
                        logOutFromFacebook();
                    } else {
                        loginManager.logInWithReadPermissions(AccountsFragment.this, Arrays.asList("public_profile"));
                    }
                    break;

                case GOOGLE:
                    if (loggedIn) {
                        removePreference(PreferenceKey.GOOGLE_ACCOUNT_NAME);
                        if (googleAccountCredential != null) {
                            googleAccountCredential.setSelectedAccount(null);
                        }
                        displayLogInStatus(Service.GOOGLE);
                    } else {
                        // The Play-services handler, credential and chooser are created together
                        // on the first link tap and reused afterwards. Because of that, checking
                        // the handler for null covers all three.
                        if (googlePlayServicesAvailabilityHandler == null) {
                            googlePlayServicesAvailabilityHandler = new GooglePlayServicesAvailabilityHandler(activity);
                            GoogleAccountCredentialCreator googleAccountCredentialCreator = new GoogleAccountCredentialCreator(activity);
                            googleAccountCredential = googleAccountCredentialCreator.create(sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null));
                            googleAccountChooser = new GoogleAccountChooser(AccountsFragment.this) {
                                @Override
                                public void getResultsFromApi() {
                                    // Play services are made available first. Only after that does
                                    // the account picker open, and only while no account name is
                                    // stored.
                                    if (!googlePlayServicesAvailabilityHandler.isAvailable()) {
                                        googlePlayServicesAvailabilityHandler.acquire();
                                    } else if (sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null) == null) {
                                        chooseAccount(googleAccountCredential);
                                    }
                                }
                            };
                        }
                        googleAccountChooser.getResultsFromApi();
                    }
                    break;

                case DROPBOX:
                    if (loggedIn) {
                        // The revoke runs off the main thread in the loader. The preference and
                        // row change only after onLoadFinished reports success.
                        loaderManager.initLoader(DROPBOX_ACCESS_TOKEN_REVOKING_LOADER_ID, null, new DropboxAccessTokenRevokingLoaderListener());
                    } else {
                        Auth.startOAuth2Authentication(activity,  getString(R.string.dropbox_key));
                        // onResume reads this flag when the Dropbox auth screen returns.
                        dropboxAuthenticationInProgress = true;
                    }
                    break;
            }
        }
    }

    private class DropboxAccessTokenRevokingLoaderListener extends BaseLoaderCallbacks<Boolean> {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            BaseLoader<Boolean> loader;
            loader = new BaseLoader<Boolean>(activity) {
                @Nullable
                @Override
                public Boolean loadInBackground() {
                    boolean tokenRevoked;
                    DbxClientV2 dbxClientV2;
                    DropboxClientCreator dropboxClientCreator;

                    tokenRevoked = false;
                    dropboxClientCreator = new DropboxClientCreator();
                    // The stored token builds the client, and its tokenRevoke call invalidates
                    // that same token at Dropbox.
                    dbxClientV2 = dropboxClientCreator.create(sharedPreferences.getString(PreferenceKey.DROPBOX_ACCESS_TOKEN, null));
                    try {
                        dbxClientV2.auth().tokenRevoke();
                        tokenRevoked = true;
                    } catch (DbxException e) {
                        e.printStackTrace();
                    }
                    return tokenRevoked;
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean tokenRevoked) {
            // Destroying the finished loader makes the next unlink tap's initLoader create a fresh
            // loader instead of delivering this result again.
            loaderManager.destroyLoader(loader.getId());
            if (tokenRevoked) {
                removePreference(PreferenceKey.DROPBOX_ACCESS_TOKEN);
                displayLogInStatus(Service.DROPBOX);
            }
        }
    }
}
