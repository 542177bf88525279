/*
 * Drives MainActivity's drawer Storage entry against a local PrinterServer, browsing files written
 * under Robolectric's external storage. start builds the folder, zip, text file and dangling link,
 * saves a printer, waits until MainActivity lists it and taps Storage. Each test then takes the
 * fragment tagged "l" through library and walks its rows with the click and rows helpers from
 * LibraryFragmentTest. The first test answers the read-permission request and follows the zip down
 * to GCodeSettingsActivity; the second adds a second printer and checks that picking one is
 * refused. Every test calls start first, so tearDown has a server to shut down.
 */
package com.renriro.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.Printer;
import com.renriro.view.fragment.LibraryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.rauschig.jarchivelib.ArchiveFormat;
import org.rauschig.jarchivelib.ArchiverFactory;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.printerserver.PrinterServer;

import static com.renriro.view.fragment.LibraryFragmentTest.click;
import static com.renriro.view.fragment.LibraryFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Storage from MainActivity's drawer: the phone's files, the printer check, then G-code settings. */
@RunWith(RobolectricTestRunner.class)
public class StorageSelectingFragmentTest {

    /**
     * Created by start with the test's Z offset and shut down after each test.
     */
    private PrinterServer server;
    /**
     * Built in start from a launcher intent; the tests read its printers and started intents.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void phoneArchiveIsUnpackedAndItsGCodeOpensInGCodeSettings() throws Exception {
        // A non-zero Z offset, unlike the refusal test's 0, so opening the G-code reaches the
        // settings screen.
        start(-1.2);
        activity.findViewById(R.id.btnLocalStorage).performClick();
        // Idling runs the work the click posted, so the permission request is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Asked the first time; the user allows it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The shadow only records the grant, so the activity's callback is called by hand with the
        // request's own code and names.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });

        RecyclerView list = library();
        assertEquals("Phone storage", ((TextView) activity.findViewById(R.id.titleLabel)).getText().toString());
        // The listing loads asynchronously and is polled; only the "models" folder that start made
        // is expected at the root.
        TestSupport.waitFor("the phone's files", 10000, () -> rows(list).equals(Arrays.asList("models")));
        click(list, "models");
        // The folder also holds notes.txt and the dangling link "old", yet only cube.zip is
        // expected to be shown.
        TestSupport.waitFor("the folder", 5000, () -> rows(list).equals(Arrays.asList("cube.zip")));
        click(list, "cube.zip");
        // Tapping the archive unpacks it, and the listing then shows the cube.gcode that start
        // zipped and deleted.
        TestSupport.waitFor("the unpacked archive", 10000, () -> rows(list).equals(Arrays.asList("cube.gcode")));
        click(list, "cube.gcode");

        // The click only records the intent; the settings activity is then built from that intent
        // here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GCodeSettingsActivity.class.getName(), intent.getComponent().getClassName());
        GCodeSettingsActivity settings = Robolectric.buildActivity(GCodeSettingsActivity.class, intent).setup().get();
        assertEquals("Print cube.gcode", ((TextView) settings.findViewById(R.id.headerLabel)).getText().toString());
        // The header is set at once, but "0.15 mm" comes from the file's ";Layer height: 0.15"
        // line and is polled.
        TestSupport.waitFor("the print data", 5000,
                () -> ((TextView) settings.findViewById(R.id.tv_layer_height)).getText().toString().equals("0.15 mm"));
    }

    @Test
    public void printerWithZeroZOffsetIsRefused() throws Exception {
        // The server reports a Z offset of 0 for its printer.
        start(0);
        // A second printer found on the network, so that the app asks which one to use.
        Printer second = new Printer();
        second.setName("Second printer");
        second.setApiKey(PrinterServer.DEFAULT_API_KEY);
        second.setIpAddress(TestSupport.IP);
        // Both entries point at the same server and share the saved printer's state.
        second.setState(activity.getPrinters().get(TestSupport.IP).getState());
        // Keyed "second" because the saved printer's entry is keyed by TestSupport.IP.
        activity.getPrinters().put("second", second);
        // Granted up front, so unlike the first test no permission request has to be answered.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnLocalStorage).performClick();
        RecyclerView list = library();
        TestSupport.waitFor("the phone's files", 10000, () -> rows(list).equals(Arrays.asList("models")));
        // The answer to the M503 that the library sends when its websocket opens.
        LibraryFragment fragment = (LibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("l");
        // The private list is read by reflection; once it is non-empty the M503 reply has been
        // handled, and only then is the archive tapped.
        Field zeroZOffsets = LibraryFragment.class.getDeclaredField("printersWithZeroZOffsets");
        zeroZOffsets.setAccessible(true);
        TestSupport.waitFor("the Z offset", 10000, () -> !((List<?>) zeroZOffsets.get(fragment)).isEmpty());

        click(list, "models");
        click(list, "cube.zip");
        // With two printers known, tapping the archive opens a dialog to choose one.
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView printers = picker.findViewById(R.id.printersList);
        TestSupport.waitFor("the printer picker", 5000, () -> printers.getChildCount() == 2);
        // The second row is tapped: a toast refuses it, no activity starts and the listing stays
        // on the archive.
        printers.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.zero_z_offset_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("cube.zip"), rows(list));
    }

    /**
     * Starts the printer server, puts a folder with an archive and a text file on the phone, and
     * opens Storage from the drawer of MainActivity once the saved printer is found.
     */
    private void start(double zOffset) throws Exception {
        // The zOffset passed here is the value this server reports to the app.
        server = new PrinterServer(80, PrinterServer.DEFAULT_API_KEY, PrinterServer.DEFAULT_NAME, zOffset, true);
        server.start();
        // External storage must read as mounted before files are written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File models = new File(Environment.getExternalStorageDirectory(), "models");
        models.mkdirs();
        File gcode = new File(models, "cube.gcode");
        try (FileWriter writer = new FileWriter(gcode)) {
            writer.write(";Layer height: 0.15\nG1 X10 Y10 E1\n");
        }
        // Zips cube.gcode into models/cube.zip, then deletes the loose file, so the folder shows
        // only the archive and the tap must unpack it.
        ArchiverFactory.createArchiver(ArchiveFormat.ZIP).create("cube.zip", models, gcode);
        gcode.delete();
        // An empty file with a non-G-code name.
        new FileWriter(new File(models, "notes.txt")).close();
        // A link to a folder that is gone: it cannot be listed.
        Files.createSymbolicLink(new File(models, "old").toPath(), new File(models, "gone").toPath());

        TestSupport.savePrinter();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // MainActivity finds the saved printer asynchronously; up to 20 seconds are allowed.
        TestSupport.waitFor("the printer", 20000, () -> !activity.getPrinters().isEmpty());

        activity.findViewById(R.id.openDrawerButton).performClick();
        ListView menu = activity.findViewById(R.id.menuList);
        // Drawer rows are matched by their title, so the menu's order does not matter; the row's
        // position is passed as its id as well.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals("Storage")) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // Runs the fragment change the drawer click posted, so library finds the fragment
        // attached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that the fragment tagged "l" is attached and has a view before its list is
     * looked up.
     */
    private RecyclerView library() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("l").getView().findViewById(R.id.recycler_view);
    }
}
