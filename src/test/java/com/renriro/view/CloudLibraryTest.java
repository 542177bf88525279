/*
 * Points every https URL opened through java.net.URL at one MockWebServer on the test IP. That
 * server answers the few Dropbox calls the app makes and logs each request in REQUESTS. A static
 * block starts the server, installs the URL handler once per JVM and records the server's port in
 * the cloud.port system property, which the handler reads on each call. The tests open the storage
 * screen from the drawer and list and open Dropbox folders, archives and files. They also check
 * that a chosen Google Drive account is stored and that its listing ends with no data.
 */
package com.renriro.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the Dropbox and Google Drive libraries, opened from the drawer's storage screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudLibraryTest {

    /**
     * Dropbox's servers are not rebuilt: every https URL opened through java.net.URL (Dropbox's SDK,
     * Picasso's Facebook avatar) is sent to this server on 127.0.0.1, which answers the few calls the
     * app makes. The Accounts test uses it too.
     */
    static final MockWebServer CLOUD = new MockWebServer();
    /** Each request as "METHOD path argument", the argument being Dropbox-API-Arg or the body. */
    static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Read by the server's dispatcher thread while tests set it, hence volatile; the revoke call
     * answers with this status.
     */
    static volatile int revokeCode = 200;

    static {
        // Every request is logged first and then answered according to its path; unknown paths get
        // a 404.
        CLOUD.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Reading the body drains it, so it is read once and kept for both the log and the
                // folder check.
                String body = request.getBody().readUtf8();
                String arg = request.getHeader("Dropbox-API-Arg");
                // Downloads send their argument in the Dropbox-API-Arg header, while list calls
                // send it in the body. Logging whichever is present gives entries such as POST
                // /2/files/download {"path":"/cube.gcode"}.
                REQUESTS.add(request.getMethod() + " " + path + " " + (arg != null ? arg : body));
                MockResponse json = new MockResponse().addHeader("Content-Type", "application/json");
                switch (path) {
                    case "/2/files/list_folder":
                        // A listing of /Models is one final page holding part.stl. Any other path
                        // gets a first page with has_more true, holding the Models folder and
                        // notes.txt, which makes the app ask for the continuation.
                        return json.setBody(body.contains("/Models") ? page(false, file("part.stl", 100))
                                : page(true, "{\".tag\":\"folder\",\"name\":\"Models\",\"path_display\":\"/Models\",\"id\":\"id:2\"},"
                                + file("notes.txt", 5)));
                    case "/2/files/list_folder/continue":
                        // The last page holds cube.gcode at 2048 bytes and parts.zip at 1024,
                        // shown in decimal units as 2.0 kB and 1.0 kB.
                        return json.setBody(page(false, file("cube.gcode", 2048) + "," + file("parts.zip", 1024)));
                    case "/2/files/download":
                        if (arg.contains("parts.zip")) {
                            // parts.zip gets a one-entry archive whose part.gcode holds the 4
                            // bytes of G28 and a newline.
                            return new MockResponse().addHeader("Dropbox-API-Result", file("parts.zip", 1024)).setBody(zip("part.gcode", "G28\n"));
                        }
                        // Any other download returns the same two G-code lines, with the file's
                        // metadata in the Dropbox-API-Result header.
                        return new MockResponse().addHeader("Dropbox-API-Result", file("cube.gcode", 10)).setBody("G28\nG1 Z1\n");
                    case "/2/auth/token/revoke":
                        return json.setResponseCode(revokeCode).setBody("null");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        try {
            // Port 0 lets the system pick a free port.
            CLOUD.start(InetAddress.getByName(TestSupport.IP), 0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so a failure to start is
            // rethrown as an error that stops the class from loading.
            throw new AssertionError(e);
        }
        // Set once per JVM; the port is read at each call, so a second sandbox's server takes over.
        if (System.getProperty("cloud.port") == null) {
            // URL.setURLStreamHandlerFactory can be set only once per JVM, so the property also
            // marks that it already has been. The factory returns null for every protocol but
            // https, which leaves those protocols to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Keeps the path and query of the https URL but sends it over plain http to
                    // the test IP at the current cloud.port, dropping the URL's own host.
                    return new URL("http", TestSupport.IP, Integer.getInteger("cloud.port"), url.getFile()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                    // Any proxy asked for is ignored, and the same redirect applies.
                    return openConnection(url);
                }
            });
        }
        // Written each time the class is initialised, so the newest server's port is the one the
        // handler uses.
        System.setProperty("cloud.port", String.valueOf(CLOUD.getPort()));
    }

    private static Buffer zip(String entry, String content) {
        Buffer zip = new Buffer();
        // Closing the ZipOutputStream writes the archive's central directory, so the buffer is
        // only complete after the try block.
        try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return zip;
    }

    private static String page(boolean hasMore, String entries) {
        // The cursor is always c1; the test checks that it comes back in the continue call.
        return "{\"entries\":[" + entries + "],\"cursor\":\"c1\",\"has_more\":" + hasMore + "}";
    }

    private static String file(String name, int size) {
        // Every file gets the same id, timestamps and rev; only the name, path and size vary.
        return "{\".tag\":\"file\",\"name\":\"" + name + "\",\"path_display\":\"/" + name + "\",\"id\":\"id:1\","
                + "\"client_modified\":\"2020-01-02T03:04:05Z\",\"server_modified\":\"2020-01-02T03:04:05Z\","
                + "\"rev\":\"0123456789abcdef\",\"size\":" + size + "}";
    }

    private ActivityController<MainActivity> openStorage() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Drawer item 2 opens the storage screen, and idling runs the fragment transaction.
        shadowOf((ListView) controller.get().findViewById(R.id.menuList)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Joins each laid-out row as its name, then a space and its size if the size view is shown,
     * then a semicolon. A folder, whose size is hidden, gives Models;.
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_file_name);
            TextView size = list.getChildAt(i).findViewById(R.id.tv_file_size);
            rows.append(name.getText()).append(size.isShown() ? " " + size.getText() : "").append(";");
        }
        return rows.toString();
    }

    @Test
    public void dropboxListsFoldersAndDownloadsTheChosenFile() throws Exception {
        // This test starts its own printer server and shuts it down in finally, even when an
        // assertion fails.
        PrinterServer server = TestSupport.startServer();
        try {
            TestSupport.savePrinter();
            // Stores TOKEN under d_a_t before the screen opens, so the Dropbox library is opened
            // with it already present.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("d_a_t", "TOKEN").apply();
            ActivityController<MainActivity> controller = openStorage();
            MainActivity activity = controller.get();
            // Waits until the main screen holds the saved printer, before any file is opened.
            TestSupport.waitFor("the printer's state", 15000, () -> !activity.getPrinters().isEmpty());
            activity.findViewById(R.id.btnDropbox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Two pages: the folder and the G-code file are listed, the text file is left out.
            String root = "Models;cube.gcode 2.0 kB;parts.zip 1.0 kB;";
            TestSupport.waitFor("the listing", 10000, () -> rows(list).equals(root));
            assertTrue(REQUESTS.contains("POST /2/files/list_folder/continue {\"cursor\":\"c1\"}"));

            // Row 0 is the Models folder; opening it lists /Models.
            list.getChildAt(0).performClick();
            TestSupport.waitFor("the folder", 10000, () -> rows(list).equals("part.stl 100 B;"));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // A pull to refresh lists the level shown, not the folder left.
            SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            TestSupport.waitFor("the refresh", 10000, () -> !refresh.isRefreshing());
            assertEquals(root, rows(list));
            // An archive is unpacked into a level of its own, which back leaves: the next file is
            // downloaded again.
            list.getChildAt(2).performClick();
            TestSupport.waitFor("the archive", 10000, () -> rows(list).equals("part.gcode 4 B;"));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // Row 1 is cube.gcode; its download ends with the G-code settings screen being
            // started.
            list.getChildAt(1).performClick();
            TestSupport.waitFor("G-code settings", 10000, () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(GCodeSettingsActivity.class.getName(), started.getComponent().getClassName());
            // The d_f extra holds the downloaded file, whose bytes must equal the server's body.
            File downloaded = (File) started.getSerializableExtra("d_f");
            assertEquals("G28\nG1 Z1\n", new String(Files.readAllBytes(downloaded.toPath())));
            assertTrue(REQUESTS.contains("POST /2/files/download {\"path\":\"/cube.gcode\"}"));
            // Ends the printer polling before the server goes.
            controller.pause().stop().destroy();
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void googleDriveNeedsPlayServices() throws Exception {
        // The account picker answers after the screen was turned, to a storage screen made anew:
        // it stores the account and opens the Drive library.
        ActivityController<MainActivity> controller = openStorage();
        // Recreating the activity turns the screen, so the answer reaches a storage fragment made
        // anew.
        controller.recreate();
        MainActivity activity = controller.get();
        // The picker's answer is handed straight to the fragment found by tag s_s.
        activity.getSupportFragmentManager().findFragmentByTag("s_s").onActivityResult(StorageSelectingFragment.REQUEST_ACCOUNT_PICKER,
                Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ada@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ada@example.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("g_a_n", null));
        // The Drive call gets no token without Play services, so nothing is listed and the spinner
        // stops.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        TestSupport.waitFor("the Drive listing", 10000, () -> !refresh.isRefreshing());
        // No adapter is set when nothing was listed.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }
}
