/*
 * Launches MainActivity against one local PrinterServer and reads the saved printer's card: the
 * state dot's colour, the temperatures and the print details. Changes posted straight to the
 * server reach the card only through the app's polling, so each check waits with a timeout. Every
 * test must call launch, because finish tears the activity down through its controller to end the
 * polling.
 */
package com.renriro.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.Printer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DNS-SD finds the saved printer; its card shows the printer's state and polling keeps it live. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * One server serves the whole class, started before the first test and shut down after the
     * last.
     */
    private static PrinterServer server;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }


    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    /** Launches the app and returns the saved printer's card. */
    private View launch() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The first adapter position holds the card of the one saved printer; setup has already
        // laid it out.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int dotColor(View card) {
        // The dot's colour is read from its GradientDrawable background.
        return ((GradientDrawable) card.findViewById(R.id.stateIndicator).getBackground()).getColor().getDefaultColor();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** What another client of the printer server (e.g. its own web page) would send. */
    private static void post(String path, String json) throws Exception {
        // Goes straight to the printer server rather than through the app, using the server's
        // default key.
        Request request = new Request.Builder().url("http://" + TestSupport.IP + path)
                .header("X-Api-Key", PrinterServer.DEFAULT_API_KEY)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The response is closed at once to free the connection, since its answer isn't used.
        new OkHttpClient().newCall(request).execute().close();
    }

    @Test
    public void foundPrinterShowsStateAndTemperaturesThatPollingKeepsLive() throws Exception {
        TestSupport.savePrinter();
        View card = launch();
        // The longer timeout covers discovery plus the first poll. The labels read current /
        // target, so 21 / 0 °C means 21 degrees with no target set.
        TestSupport.waitFor("state and temperatures", 20000,
                () -> dotColor(card) == Color.GREEN && text(card, R.id.tv_extruder_1_temp).equals("21 / 0 °C"));
        assertEquals("21 / 0 °C", text(card, R.id.tv_bed_temp));
        assertTrue(controller.get().getPrinters().containsKey(TestSupport.IP));

        // Setting tool0's target to 210 must show up as / 210 °C on the extruder label.
        post("/api/printer/tool", "{\"command\":\"target\",\"targets\":{\"tool0\":210}}");
        post("/api/files/local/calibration.gcode", "{\"command\":\"select\",\"print\":true}");
        TestSupport.waitFor("the print", 10000, () -> card.findViewById(R.id.container_printing).isShown()
                && text(card, R.id.tv_extruder_1_temp).endsWith("/ 210 °C"));
        assertEquals("calibration.gcode", text(card, R.id.tv_file_name));
        // The card's print details come from polling the job endpoint.
        assertTrue(server.getRequests().contains("GET /api/job"));

        // a closed printer answers no state: the dot turns grey and the print goes
        post("/api/connection", "{\"command\":\"disconnect\"}");
        TestSupport.waitFor("the grey dot", 10000, () -> dotColor(card) == Color.GRAY);
        assertEquals(View.GONE, card.findViewById(R.id.container_printing).getVisibility());
    }

    @Test
    public void wrongApiKeyIsRefusedAndTheDotStaysGrey() throws Exception {
        Printer printer = TestSupport.savePrinter();
        // A key different from the server's is saved over the printer before launch, so every call
        // the app makes is refused.
        printer.setApiKey("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        Realm.getDefaultInstance().copyToRealmOrUpdate(printer);
        View card = launch();
        TestSupport.waitFor("the refusal", 20000, () -> "Forbidden".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.GRAY, dotColor(card));
        // A refused printer is never added to the printers map.
        assertTrue(controller.get().getPrinters().isEmpty());
    }
}
