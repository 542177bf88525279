/*
 * Opens PrinterActivity's library page for a printer built from a local PrinterServer's answers
 * and browses the server's files. The test goes into a folder, refreshes without leaving it, goes
 * back to the root, watches the USB entry vanish when the server drops the stick, and opens a
 * G-code file in GCodeSettingsActivity. The static click and rows helpers read the library's rows
 * by their tv_file_name text; StorageSelectingFragmentTest reuses them.
 */
package com.renriro.view.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.File;
import com.renriro.model.Printer;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;
import com.renriro.view.GCodeSettingsActivity;
import com.renriro.view.PrinterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The printer's library, the fourth page of PrinterActivity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    /**
     * Started before and shut down after each test.
     */
    private PrinterServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void printerFilesAreBrowsedAndAFileOpensGCodeSettings() throws Exception {
        Printer printer = TestSupport.savePrinter();
        RestClient.ApiInterface api = new RestClient().getClient(RuntimeEnvironment.getApplication(), TestSupport.IP);
        // What AddPrinterActivity stores with a printer, and the state the dashboard got.
        printer.setConnectionSettings(api.getConnection(printer.getApiKey()).execute().body());
        printer.setPrinterProfile(api.getPrinterProfileInfo(printer.getApiKey(), "_default").execute().body());
        printer.setState(api.retrieveTemperatureAndState(printer.getApiKey()).execute().body().getState());
        // As PrinterAdapter opens a printer from the dashboard.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterActivity.class)
                .putExtra("p", AppMethods.getRealmGson().toJson(printer))
                .putExtra(PrinterActivity.Companion.getEXTRA_POSITION(), 0);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class, intent).setup().get();
        // The bottom navigation's library item selects page 3 of the adapter.
        activity.findViewById(R.id.navigation_library).performClick();
        View library = activity.getAdapter().getItem(3).getView();
        RecyclerView list = library.findViewById(R.id.recycler_view);
        // The USB folder is listed once the printer says a stick is attached.
        TestSupport.waitFor("the listing", 10000,
                () -> rows(list).equals(Arrays.asList("USB", "calibration.gcode", "pyramid.stl", "samples")));

        click(list, "samples");
        TestSupport.waitFor("the folder", 5000, () -> rows(list).equals(Arrays.asList("ring.gcode")));

        // A pull-down refresh fetches the listing again and stays in the open folder. The gesture's
        // listener runs when the spinner's animation ends, which Robolectric does not draw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private listener is fetched by reflection and called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(library)).onRefresh();
        // Two GET /api/files requests are expected: the first listing and the refresh.
        TestSupport.waitFor("the refresh", 5000, () -> server.getRequests().stream()
                .filter(r -> r.startsWith("GET /api/files")).count() == 2);
        TestSupport.waitFor("the folder again", 5000, () -> rows(list).equals(Arrays.asList("ring.gcode"))
                && !((SwipeRefreshLayout) library).isRefreshing());

        // Back inside a folder returns to the root listing and leaves the activity open.
        activity.onBackPressed();
        TestSupport.waitFor("the root", 5000,
                () -> rows(list).equals(Arrays.asList("USB", "calibration.gcode", "pyramid.stl", "samples")));

        // The listing is kept up to date, so the USB row goes without any tap.
        server.setUsbAttached(false);
        TestSupport.waitFor("the stick gone", 5000,
                () -> rows(list).equals(Arrays.asList("calibration.gcode", "pyramid.stl", "samples")));

        click(list, "calibration.gcode");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GCodeSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The file is passed as Gson JSON under "file", with its path, and the printer under "p".
        assertEquals("calibration.gcode", new Gson().fromJson(started.getStringExtra("file"), File.class).getPath());
        assertEquals(TestSupport.IP, new Gson().fromJson(started.getStringExtra("p"), Printer.class).getIpAddress());
    }

    /** Clicks the library row of that name. */
    public static void click(RecyclerView list, String name) {
        // Only laid-out children are searched; after the tap the main looper is idled so its work
        // runs, and a name not found fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(name)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The names the library shows. */
    public static List<String> rows(RecyclerView list) {
        // Names in the order of the laid-out rows; rows not laid out are left out.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }
}
