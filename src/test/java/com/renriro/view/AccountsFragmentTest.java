/*
 * Drives the accounts screen of MainActivity under Robolectric by reading each service row's
 * labels and clicking its log in/out label. openAccounts must run first, because it sets the
 * controller and the list that text, click and assertLinked read. Linking is checked through the
 * sign-in screen each row starts, or through answers handed straight to the fragment. Unlinking
 * starts from a seeded Facebook token and stored preferences, and CloudLibraryTest.revokeCode sets
 * the status the Dropbox revoke gets.
 */
package com.renriro.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.UserInfo;
import android.os.Looper;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.view.dialog.WorkProfileRequiredDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the accounts screen (drawer "Settings") links and unlinks Facebook, Google and Dropbox.
 * The SDKs' https calls go to CloudLibraryTest's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentTest {

    /**
     * The names the rows must show, top to bottom; openAccounts fails if the order differs.
     */
    private static final String[] ROWS = { "Facebook", "Google", "Dropbox" };

    /**
     * The app's default preferences, where the linked accounts are stored under the keys g_a_n and
     * d_a_t.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    private MainActivity openAccounts() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Drawer item 1 opens the accounts screen. Idling the main looper then runs the fragment
        // transaction and lays out the rows; without that, getChildAt would find no children.
        shadowOf((ListView) controller.get().findViewById(R.id.menuList)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        list = controller.get().findViewById(R.id.accountsList);
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(ROWS[i], text(i, R.id.serviceName));
        }
        return controller.get();
    }

    /**
     * Reads a laid-out child by its index, which matches the row's position while all three rows
     * are on screen.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click, so the work the click posted has run before any label
     * is read.
     */
    private void click(int row) {
        list.getChildAt(row).findViewById(R.id.logInLogOutLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLinked(boolean linked) {
        for (int i = 0; i < ROWS.length; i++) {
            // The row name is the failure message, so a failing assertion names the service.
            assertEquals(ROWS[i], linked ? "Linked" : "Not linked", text(i, R.id.loggedInLabel));
            assertEquals(ROWS[i], linked ? "Log out" : "Log in", text(i, R.id.logInLogOutLabel));
        }
    }

    @Test
    public void linkStartsEachSignInAndShowsItsResult() throws Exception {
        MainActivity activity = openAccounts();
        assertEquals("Link your accounts", ((TextView) activity.findViewById(R.id.userNameLabel)).getText().toString());
        assertLinked(false);

        click(0);
        // The Facebook row hands off to the SDK's FacebookActivity; nothing is stored until that
        // screen answers.
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No Play services on this host: the app asks for them instead of opening the account
        // chooser. The chooser's answer then stores the account, and a work profile gets a notice.
        click(1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Google Play services"));
        // The managed profile is added only after the click, so it is in place when the chooser's
        // answer is handled below.
        shadowOf((UserManager) activity.getSystemService(Context.USER_SERVICE)).addProfile(0, 10, "Work", UserInfo.FLAG_MANAGED_PROFILE);
        Fragment accounts = activity.getSupportFragmentManager().findFragmentByTag("A");
        // The chooser never opens here, so its answer goes straight to the fragment found by tag
        // A, under request code 1000.
        accounts.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ada@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ada@example.com", preferences.getString("g_a_n", null));
        assertEquals("Linked", text(1, R.id.loggedInLabel));
        // The notice has no tag to look it up by, so it is found among the fragments by its type.
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WorkProfileRequiredDialog).findFirst().get();
        assertTrue(notice.getDialog().isShowing());

        click(2);
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from Dropbox's sign-in with the token its AuthActivity leaves.
        AuthActivity.result = new Intent().putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
                .putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "TOKEN").putExtra(AuthActivity.EXTRA_UID, "7");
        // Pausing and resuming the activity lets the screen pick up AuthActivity.result, as it
        // would on return from the sign-in.
        controller.pause().resume();
        // AuthActivity.result is static, so it is cleared before any other test can read it.
        AuthActivity.result = null;
        // The value stored is the EXTRA_ACCESS_SECRET one, TOKEN, not the oauth2: value from the
        // access-token extra.
        assertEquals("TOKEN", preferences.getString("d_a_t", null));
        assertEquals("Linked", text(2, R.id.loggedInLabel));
    }

    @Test
    public void unlinkClearsEachStoredAccount() throws Exception {
        // Dropbox's revoke fails first. From here on the https calls go to the cloud stand-in.
        CloudLibraryTest.revokeCode = 500;
        // The SDK is initialised first because the token below takes its application id from it.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "42", null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("42", "Ada", null, "Lovelace", "Ada Lovelace", null));
        // Seeds both stored accounts. Together with the current token and profile, this makes the
        // screen open with every row linked and the profile's name in the header.
        preferences.edit().putString("g_a_n", "ada@example.com").putString("d_a_t", "TOKEN").apply();
        MainActivity activity = openAccounts();
        TextView userName = activity.findViewById(R.id.userNameLabel);
        assertEquals("Ada Lovelace", userName.getText().toString());
        assertLinked(true);

        // Dropbox: the token is dropped only once Dropbox has revoked it.
        Fragment accounts = activity.getSupportFragmentManager().findFragmentByTag("A");
        click(2);
        // Loader 0 being gone marks the failed revoke as finished; the token and the Linked label
        // must both have survived it.
        TestSupport.waitFor("the failed revoke", 10000, () -> accounts.getLoaderManager().getLoader(0) == null);
        assertEquals("TOKEN", preferences.getString("d_a_t", null));
        assertEquals("Linked", text(2, R.id.loggedInLabel));
        // The next revoke answers 200, so the second click unlinks Dropbox.
        CloudLibraryTest.revokeCode = 200;
        click(2);
        TestSupport.waitFor("the revoke", 10000, () -> text(2, R.id.loggedInLabel).equals("Not linked"));
        assertNull(preferences.getString("d_a_t", null));

        // Google unlinks with no server call: the stored name is gone as soon as the click has
        // been handled.
        click(1);
        assertNull(preferences.getString("g_a_n", null));

        // Facebook: the app logs out once its permission DELETE has answered, whatever the answer.
        // (The JDK's HttpURLConnection refuses the SDK's chunked request, so it never goes out here.)
        click(0);
        TestSupport.waitFor("the Facebook logout", 10000, () -> text(0, R.id.loggedInLabel).equals("Not linked"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("Link your accounts", userName.getText().toString());
        assertLinked(false);
    }
}
