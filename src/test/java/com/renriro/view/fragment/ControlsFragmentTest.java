/*
 * Opens ControlsFragment, the first page of PrinterActivity, for a printer assembled from a local
 * PrinterServer's answers, then drives its buttons and checks the G-code the server records. open
 * fetches connection, profile, temperatures and state through RestClient and passes the printer as
 * AppMethods.getRealmGson JSON under "p". With live, open also starts a PrinterManager polling
 * that server so the labels update. startPrint starts calibration.gcode beforehand so the page
 * opens in its printing layout. dialog, alertMessage and enter read or fill the latest
 * AlertDialog, and sent and waitForSent check the server's command log.
 */
package com.renriro.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.constant.MaximumTemperature;
import com.renriro.model.Printer;
import com.renriro.model.command.PrintCommand;
import com.renriro.model.http.TemperatureAndState;
import com.renriro.model.printer.PrinterManager;
import com.renriro.model.websocket.Current;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;
import com.renriro.view.PrinterActivity;
import com.renriro.view.TerminalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.printerserver.PrinterServer;

import static com.renriro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The printer's controls page, opened as a tap on the printer's card opens it, against the
 * printer-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsFragmentTest {

    /**
     * The key the server is started with and the saved printer carries.
     */
    private static final String KEY = PrinterServer.DEFAULT_API_KEY;

    private PrinterServer server;
    /**
     * A direct REST client to the server, used to build the printer and to check the server's
     * state apart from the page.
     */
    private RestClient.ApiInterface api;
    private ActivityController<PrinterActivity> controller;
    private PrinterActivity activity;
    /**
     * Set only by open(true); tearDown stops its updates when it is set.
     */
    private PrinterManager printerManager;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        api = new RestClient().getClient(RuntimeEnvironment.getApplication(), TestSupport.IP);
    }

    @After
    public void tearDown() throws Exception {
        // Polling is stopped before the server shuts down, so it does not keep sending requests to
        // a closed server.
        if (printerManager != null) {
            printerManager.stopUpdatesForPrinters();
        }
        server.shutdown();
        // Events still on their way are delivered before the screen goes.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when a test fails before open has built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The saved printer with the settings and profile it was added with and the state MainActivity
     * fetched, sent as PrinterAdapter sends it; with live, polled as MainActivity polls it.
     */
    private ControlsFragment open(boolean live) throws Exception {
        Printer printer = TestSupport.savePrinter();
        printer.setConnectionSettings(api.getConnection(KEY).execute().body());
        printer.setPrinterProfile(api.getPrinterProfileInfo(KEY, "_default").execute().body());
        // State and temperatures come from one request; the temperatures are wrapped in a
        // websocket Current, the type the printer's current field holds.
        TemperatureAndState temperatureAndState = api.retrieveTemperatureAndState(KEY).execute().body();
        printer.setState(temperatureAndState.getState());
        Current current = new Current();
        current.setTemperature(temperatureAndState.getTemperature());
        printer.setCurrent(current);
        // Position 0 is passed, as for the first printer in the dashboard's list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterActivity.class)
                .putExtra("p", AppMethods.getRealmGson().toJson(printer))
                .putExtra(PrinterActivity.Companion.getEXTRA_POSITION(), 0);
        controller = Robolectric.buildActivity(PrinterActivity.class, intent).setup();
        activity = controller.get();
        if (live) {
            printerManager = new PrinterManager(activity);
            // Only this one printer, by IP and key, is polled.
            printerManager.setIpAddressesAndApiKeys(Collections.singletonList(new Pair<>(TestSupport.IP, KEY)));
            printerManager.beginUpdatesForPrinters();
        }
        // Page 0 of the activity's adapter is the controls page.
        return (ControlsFragment) activity.getAdapter().getItem(0);
    }

    private void startPrint() throws Exception {
        PrintCommand select = new PrintCommand();
        select.setCommandName("select");
        select.setPrint(true);
        // The server answers 204 when the select-and-print command is accepted; any other code
        // fails the test here.
        assertEquals(204, api.issuePrintCommand(KEY, "local", "calibration.gcode", select).execute().code());
    }

    /** The dialog shown last; its message (an alert) or its entry field (a value dialog). */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a dialog shown from a posted callback is already the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() {
        AlertDialog dialog = dialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so the next check finds a new dialog, not this one.
        dialog.dismiss();
        return message;
    }

    private static void enter(View view, String value) {
        // Tapping the view opens a value dialog; the value goes into its editText and its positive
        // button is pressed.
        view.performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static double actual(TextView label) {
        // Takes the number before the first space: "21 / 0 °C" gives 21.0.
        return Double.parseDouble(label.getText().toString().split(" ")[0]);
    }

    /** What the printer was sent, less the M503 the library page sends when its socket opens. */
    private List<String> sent() {
        List<String> sent = server.getSentCommands();
        // Every M503 is removed, not only the first.
        sent.removeAll(Collections.singleton("M503"));
        return sent;
    }

    private void waitForSent(List<String> commands) throws Exception {
        // containsAll ignores order and extra entries, so other commands in the log do not hold up
        // the wait.
        waitFor("sent " + commands, 10000, () -> server.getSentCommands().containsAll(commands));
    }

    @Test
    public void jogHomeHeatExtrudeAndFan() throws Exception {
        ControlsFragment controls = open(true);
        // Current temperature 21 and target 0, taken from the state open fetched.
        assertEquals("21 / 0 °C", controls.firstExtruderTemperatureLabel.getText().toString());
        assertEquals(View.VISIBLE, controls.containerPrinterControls.getVisibility());
        assertEquals(View.GONE, controls.containerPrinting.getVisibility());

        // Jog distance 10 applies to the moves after it: right on X sends X10.0, and left after
        // choosing the Y axis sends Y-10.0, both at F3000.
        controls.btnHome.performClick();
        controls.btnDist10.performClick();
        controls.btnRight.performClick();
        controls.btnYAxis.performClick();
        controls.btnLeft.performClick();
        controls.edtExtruderTarget.setText("210");
        controls.btnSetExtruderTarget.performClick();
        controls.edtBedTarget.setText("60");
        controls.btnSetBedTarget.performClick();
        // Fan speed is entered as a percentage and scaled to 255: 50 × 255 / 100 = 127.5, sent as
        // S128.
        controls.edtFanSpeed.setText("50");
        controls.btnSetFanSpeed.performClick();
        waitForSent(Arrays.asList("G28 X0 Y0 Z0", "G1 X10.0 F3000", "G1 Y-10.0 F3000", "M104 T0 S210", "M140 S60", "M106 S128"));
        assertEquals(128, server.getFanSpeed(), 0);
        // The switch turns the fan to full speed, 255, and then off, 0.
        controls.switchFanSpeed.performClick();
        waitFor("fan on", 10000, () -> server.getFanSpeed() == 255);
        controls.switchFanSpeed.performClick();
        waitFor("fan off", 10000, () -> server.getFanSpeed() == 0);

        // Live temperatures: the extruder heats until it may extrude.
        waitFor("hot extruder", 15000, () -> actual(controls.firstExtruderTemperatureLabel) >= 175);
        // The bed target of 60 set earlier shows after the slash.
        assertTrue(controls.tvBedTemp.getText().toString().endsWith("/ 60 °C"));
        // With the extruder chosen and hot, left and right move the filament by 10 one way and the
        // other at F300.
        controls.btnExtruder.performClick();
        controls.btnLeft.performClick();
        controls.btnRight.performClick();
        // The Off buttons set the extruder and bed targets to 0.
        controls.btnOffExtruderTarget.performClick();
        controls.btnOffBedTarget.performClick();
        waitForSent(Arrays.asList("G1 E10.0 F300", "G1 E-10.0 F300", "M104 T0 S0", "M140 S0"));

        controls.btnPrinterTerminal.performClick();
        Intent terminal = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), terminal.getComponent().getClassName());
        // The terminal receives the printer as JSON that carries its API key.
        assertTrue(terminal.getStringExtra("p").contains(KEY));
    }

    @Test
    public void pauseResumeRatesProgressAndCancelWhilePrinting() throws Exception {
        // The print starts before the page opens, so the fetched state is printing and the
        // printing layout shows.
        startPrint();
        ControlsFragment controls = open(true);
        assertEquals(View.VISIBLE, controls.containerPrinting.getVisibility());
        assertEquals(View.GONE, controls.containerPrinterControls.getVisibility());
        // File name and progress come from polling, so they are waited for.
        waitFor("progress", 10000, () -> controls.tvFileName.getText().toString().equals("calibration.gcode")
                && controls.tvProgressPercentTime.getText().toString().contains(" done, "));

        controls.btnPause.performClick();
        // The label flips at once; the server's paused state is then polled through the API.
        assertEquals("Resume", controls.btnPause.getText().toString());
        waitFor("paused", 10000, () -> api.retrieveTemperatureAndState(KEY).execute().body().getState().getFlags().isPaused());
        controls.btnPause.performClick();
        assertEquals("Pause", controls.btnPause.getText().toString());
        waitFor("resumed", 10000, () -> api.retrieveTemperatureAndState(KEY).execute().body().getState().getFlags().isPrinting());

        // While printing, the feed and flow buttons and the bed label open value dialogs: 150
        // becomes M220, 90 becomes M221 and 70 becomes M140.
        enter(controls.btnSetFeedRate, "150");
        enter(controls.btnSetFlowRate, "90");
        enter(controls.tvBedTemp, "70");
        waitForSent(Arrays.asList("M220 S150", "M221 S90", "M140 S70"));

        // "No" keeps the print; "Yes" cancels it and the controls come back.
        controls.btnCancel.performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        controls.btnCancel.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("controls back", 10000, () -> controls.containerPrinterControls.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controls.containerPrinting.getVisibility());
        // Three job requests: pause, resume and the confirmed cancel; the declined cancel sent
        // nothing.
        assertEquals(3, server.getRequests().stream().filter(r -> r.equals("POST /api/job")).count());
    }

    @Test
    public void temperatureAndFanLimitsAndColdExtruderAreRefused() throws Exception {
        // Not live, so the extruder stays at its fetched room temperature and extruding must be
        // refused.
        ControlsFragment controls = open(false);
        controls.edtExtruderTarget.setText(String.valueOf(MaximumTemperature.EXTRUDER + 1));
        controls.btnSetExtruderTarget.performClick();
        // Each value above its limit shows an alert and sends no command.
        assertEquals("The extruder temperature cannot be above 290 °C.", alertMessage());
        controls.edtBedTarget.setText(String.valueOf(MaximumTemperature.BED + 1));
        controls.btnSetBedTarget.performClick();
        assertEquals("The bed temperature cannot be above 100 °C.", alertMessage());
        controls.edtFanSpeed.setText("101");
        controls.btnSetFanSpeed.performClick();
        assertEquals("The fan speed cannot be above 100.", alertMessage());
        // Extruding either way needs a hot extruder.
        controls.btnExtruder.performClick();
        controls.btnLeft.performClick();
        assertEquals("The extruder is not hot enough. Heat it first.", alertMessage());
        controls.btnRight.performClick();
        assertEquals("The extruder is not hot enough. Heat it first.", alertMessage());

        // The limits themselves are accepted; a fan at 100 percent becomes S255.
        controls.edtExtruderTarget.setText(String.valueOf(MaximumTemperature.EXTRUDER));
        controls.btnSetExtruderTarget.performClick();
        controls.edtBedTarget.setText(String.valueOf(MaximumTemperature.BED));
        controls.btnSetBedTarget.performClick();
        controls.edtFanSpeed.setText("100");
        controls.btnSetFanSpeed.performClick();
        waitForSent(Arrays.asList("M104 T0 S290", "M140 S100", "M106 S255"));
        // Exactly these three commands: none of the refused values reached the server.
        assertEquals(3, sent().size());
    }

    @Test
    public void feedAndFlowRateLimitsWhilePrinting() throws Exception {
        startPrint();
        ControlsFragment controls = open(false);
        // A baseline, so only commands sent from the page are counted afterwards.
        int before = sent().size();
        // Feed rate is allowed from 50 to 200 and flow rate from 75 to 100; 49 and 101 fall just
        // outside.
        enter(controls.btnSetFeedRate, "49");
        assertEquals("The feed rate must be from 50 to 200.", alertMessage());
        enter(controls.btnSetFlowRate, "101");
        assertEquals("The flow rate must be from 75 to 100.", alertMessage());
        // While printing, the extruder label opens a value dialog that checks the same maximum.
        enter(controls.firstExtruderTemperatureLabel, String.valueOf(MaximumTemperature.EXTRUDER + 1));
        assertEquals("The extruder temperature cannot be above 290 °C.", alertMessage());

        // The bounds are inclusive, so 50 and 100 are both sent.
        enter(controls.btnSetFeedRate, "50");
        enter(controls.btnSetFlowRate, "100");
        waitForSent(Arrays.asList("M220 S50", "M221 S100"));
        assertEquals(before + 2, sent().size());
    }
}
