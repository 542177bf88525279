/*
 * Robolectric tests drive GCodeSettingsActivity against a PrinterServer started fresh for each
 * test, then check the screen's print data, the requests the server logged and the printer state
 * read back over the REST client. Every test opens the screen through open, which needs setUp's
 * server and api because it first fetches the printer's state. openPhoneFile writes a small G-code
 * file to the cache dir and passes it as the "d_f" extra, while files on the printer pass null
 * there. Taps go through click, which idles the main looper, and background work is awaited with
 * TestSupport.waitFor under a timeout.
 */
package com.renriro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.File;
import com.renriro.model.Printer;
import com.renriro.rest.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.io.IOException;

import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G-code settings for a file of the printer or of the phone, with the printer server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GCodeSettingsActivityTest {

    /**
     * The server's default API key, used for every REST call the tests make themselves.
     */
    private static final String KEY = PrinterServer.DEFAULT_API_KEY;

    private PrinterServer server;
    private RestClient.ApiInterface api;
    private GCodeSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so files sliced or uploaded and the printing state of one test do
        // not carry into the next.
        server = TestSupport.startServer();
        // Talks to the same server the activity uses, so tests can read files and state back
        // without going through the UI.
        api = new RestClient().getClient(RuntimeEnvironment.getApplication(), TestSupport.IP);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void printerGCodeFileShowsItsPrintDataAndIsPrinted() throws Exception {
        // Null disc file: this file lives on the printer, so no local copy is handed over.
        open(printerFile("calibration.gcode"), null);
        assertEquals("Print calibration.gcode", text(R.id.headerLabel));
        assertEquals("0.20 mm", text(R.id.tv_layer_height));
        assertEquals("20 %", text(R.id.tv_infill));
        assertEquals("50", text(R.id.tv_layers));
        assertEquals("3m", text(R.id.tv_estimated_print_time));
        assertEquals("200 mm", text(R.id.tv_estimated_filament));

        // The print command must close the screen with RESULT_OK and leave the server printing,
        // which finishedAndPrinting checks.
        click(R.id.sendPrintCommandButton);
        finishedAndPrinting();
        assertTrue(server.getRequests().contains("POST /api/files/local/calibration.gcode"));
    }

    @Test
    public void modelIsSlicedWithTheChosenProfileAndOptionsThenPrinted() throws Exception {
        open(printerFile("pyramid.stl"), null);
        assertEquals("Slice pyramid.stl", text(R.id.headerLabel));
        // Profiles arrive asynchronously; the extruder field reaching 210 is the sign the first
        // profile has been applied.
        TestSupport.waitFor("the first profile", 5000, () -> text(R.id.extruderTemperatureInput).equals("210"));
        assertEquals("Low Quality", text(R.id.slicingProfileNameLabel));

        ((View) activity.findViewById(R.id.slicingProfileNameLabel).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView profiles = dialog.findViewById(R.id.printersList);
        // Child 2 is the third of the four profiles; its supports switch turning on shows it was
        // applied to the form.
        TestSupport.waitFor("the profiles", 5000, () -> profiles.getChildCount() == 4);
        profiles.getChildAt(2).performClick();
        TestSupport.waitFor("the chosen profile", 5000,
                () -> ((CompoundButton) activity.findViewById(R.id.printWithSupportsSwitcher)).isChecked());
        assertEquals("High Quality", text(R.id.slicingProfileNameLabel));
        // Heavy infill (100 %) instead of the profile's 25 %.
        ((ViewGroup) activity.findViewById(R.id.infillDensityOptions)).getChildAt(3)
                .findViewById(R.id.optionIcon).performClick();

        click(R.id.sendPrintCommandButton);
        // The screen finishes once the slice command is sent, before slicing itself is done.
        TestSupport.waitFor("the slice", 5000, activity::isFinishing);
        assertTrue(server.getRequests().contains("POST /api/files/local/pyramid.stl"));
        // The server slices (a step a second), then prints the G-code it made with these settings.
        TestSupport.waitFor("the print", 10000, this::printing);
        // The G-code the server made carries the High Quality layer height (0.1) and the manual
        // infill override (100), proving both reached the slice request.
        File gcode = printerFile("pyramid.gcode");
        assertEquals("0.1", gcode.getRoboData().getLayerHeight());
        assertEquals("100", gcode.getRoboData().getInfill());
    }

    @Test
    public void fileFromThePhoneIsUploadedThenPrinted() throws Exception {
        openPhoneFile();
        // Print data is parsed from the file in the background: ";Layer height: 0.15" gives 0.15
        // mm and ";TIME:5400" gives 5400 s = 90 min, shown as 1h 30m.
        TestSupport.waitFor("the print data", 5000, () -> text(R.id.tv_layer_height).equals("0.15 mm"));
        assertEquals("1h 30m", text(R.id.tv_estimated_print_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadFileButton).getVisibility());
        assertEquals("Save and print", text(R.id.sendPrintCommandButton));

        click(R.id.sendPrintCommandButton);
        finishedAndPrinting();
        // Two steps: the upload to the folder, then the print request on the uploaded name.
        assertTrue(server.getRequests().contains("POST /api/files/local"));
        assertTrue(server.getRequests().contains("POST /api/files/local/cube.gcode"));
    }

    @Test
    public void printTappedWhileTheUploadRunsFollowsIt() throws Exception {
        openPhoneFile();
        // Both taps come before the upload's answer can reach the main thread.
        activity.onClick(activity.findViewById(R.id.uploadFileButton));
        // Calling onClick directly skips click's looper idle, so both taps land while the upload
        // is still pending and the print must wait for it.
        activity.onClick(activity.findViewById(R.id.sendPrintCommandButton));
        finishedAndPrinting();
    }

    @Test
    public void failedUploadIsShownAndEndsTheProgress() throws Exception {
        openPhoneFile();
        // With the server down the upload request fails.
        server.shutdown();
        click(R.id.uploadFileButton);
        TestSupport.waitFor("the failure", 5000,
                () -> activity.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failure hides the progress bar and keeps the screen open for another try.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrTooHighTemperaturesAreRefused() throws Exception {
        open(printerFile("pyramid.stl"), null);
        TestSupport.waitFor("the first profile", 5000, () -> text(R.id.extruderTemperatureInput).equals("210"));
        TextView extruder = activity.findViewById(R.id.extruderTemperatureInput);
        TextView bed = activity.findViewById(R.id.bedTemperatureInput);

        // Empty fields are refused one at a time, each with its own message.
        extruder.setText("");
        assertEquals("Enter an extruder temperature.", alertAfterPrintClick());
        // 300 is above the 290 extruder limit and, once bed is 110, above the 100 bed limit; both
        // limit messages come in one alert joined by a newline.
        extruder.setText("300");
        bed.setText(" ");
        assertEquals("Enter a bed temperature.", alertAfterPrintClick());
        bed.setText("110");
        assertEquals("The extruder temperature cannot be above 290 °C.\nThe bed temperature cannot be above 100 °C.",
                alertAfterPrintClick());
        // Each refusal stops the print command, so no slice request ever reached the server.
        assertFalse(server.getRequests().contains("POST /api/files/local/pyramid.stl"));
    }

    /** Opens the screen with the intent LibraryFragment builds for the file and printer. */
    private void open(File file, java.io.File disc) throws Exception {
        Printer printer = TestSupport.savePrinter();
        // Gives the printer in the intent the server's current state, as a printer taken from the
        // list would have.
        printer.setState(api.retrieveTemperatureAndState(KEY).execute().body().getState());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCodeSettingsActivity.class)
                .putExtra("file", new Gson().toJson(file))
                .putExtra("p", new Gson().toJson(printer))
                .putExtra("d_f", disc);
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(GCodeSettingsActivity.class, intent).setup().get();
    }

    /** Opens the screen for a G-code file where the library leaves one it got for the printer. */
    private void openPhoneFile() throws Exception {
        java.io.File disc = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cube.gcode");
        try (FileWriter writer = new FileWriter(disc)) {
            // Header lines hold print time in seconds, filament used and layer height, followed by
            // two G-code commands.
            writer.write(";TIME:5400\n;Filament used: 1200\n;Layer height: 0.15\nM104 S200\nG1 X10 Y10 E1 F1800\n");
        }
        File file = new File();
        file.setName(disc.getName());
        // The path is the cache dir, the file's parent folder.
        file.setPath(disc.getParent());
        file.setType("file");
        open(file, disc);
    }

    /**
     * Looks the file up by name in the server's listing and fails the test when it is absent.
     */
    private File printerFile(String name) throws IOException {
        for (File file : api.retrieveFiles(KEY).execute().body().getFiles()) {
            if (file.getName().equals(name)) {
                return file;
            }
        }
        throw new AssertionError(name + " not on the printer");
    }

    private boolean printing() throws IOException {
        // Polls the server, not the activity, for the printing flag.
        return api.retrieveTemperatureAndState(KEY).execute().body().getState().getFlags().isPrinting();
    }

    private void finishedAndPrinting() throws Exception {
        TestSupport.waitFor("the print command", 5000, activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(printing());
    }

    private String alertAfterPrintClick() {
        click(R.id.sendPrintCommandButton);
        // Reads the message of the latest dialog, which must be the alert the click just raised.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** ButterKnife takes the next click only after its posted re-enable has run. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
