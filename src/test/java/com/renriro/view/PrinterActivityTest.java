/*
 * Robolectric tests drive PrinterActivity against one PrinterServer shared by the class. open
 * reads the connection settings and the default printer profile over the REST client and puts them
 * on the saved printer. It serializes the printer into the "p" extra with AppMethods.getRealmGson
 * and adds the page to show. The settings tests reach views inside the RecyclerView's cards
 * through card, text, tap and choose. Connection changes are awaited by polling the connection
 * card's text.
 */
package com.renriro.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.Printer;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.realm.Realm;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A printer's screen: its camera page and its settings page. */
@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {

    private static PrinterServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void cameraStreamsOnAndOff() throws Exception {
        PrinterActivity activity = open(TestSupport.savePrinter(), 0);
        // The bar shows the printer's name only, not the app's.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("printer", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Opening the video tab requests the stream; the first frame hides the camera-off image.
        activity.findViewById(R.id.navigation_video).performClick();
        Button toggle = activity.findViewById(R.id.btn_toggle_stream);
        View cameraOff = activity.findViewById(R.id.iv_camera_off);
        TestSupport.waitFor("the first frame", 10000, () -> cameraOff.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.btn_toggle_off), toggle.getText().toString());
        assertTrue(server.getRequests().contains("GET /webcam/?action=stream"));

        // Toggling sends the streamoff custom command and brings the camera-off image back.
        toggle.performClick();
        TestSupport.waitFor("the camera off", 10000, () -> cameraOff.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.btn_toggle_on), toggle.getText().toString());
        assertTrue(server.getRequests().contains("POST /api/system/commands/custom/streamoff"));
    }

    @Test
    public void editsNameConnectionAndShowsProfile() throws Exception {
        PrinterActivity activity = open(TestSupport.savePrinter(), 2);
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        // Card 3 holds the connection and card 4 the printer profile; both fill in after their
        // requests return.
        TestSupport.waitFor("the connection", 10000, () -> "/dev/ttyACM0".equals(text(cards, 3, R.id.tv_port)));
        assertEquals("true", text(cards, 4, R.id.tv_heated_bed));
        assertEquals("false", text(cards, 4, R.id.tv_z_inverted));

        // The header expands card 0 for editing; its btn_1 saves, and the trailing space is
        // trimmed before the name is stored and shown.
        card(cards, 0).findViewById(R.id.header).performClick();
        ((EditText) card(cards, 0).findViewById(R.id.edt_2)).setText("Bench printer ");
        card(cards, 0).findViewById(R.id.btn_1).performClick();
        assertEquals(activity.getString(R.string.printer_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Bench printer", Realm.getDefaultInstance().where(Printer.class).findFirst().getName());
        assertEquals("Bench printer", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        card(cards, 3).findViewById(R.id.header).performClick();
        // State item 1 disconnects; port item 1, baud item 1 and then state item 0 reconnect with
        // those choices, giving /dev/ttyUSB0 at 115200.
        choose(cards, R.id.state, 1);
        TestSupport.waitFor("the disconnection", 10000, () -> "Closed".equals(text(cards, 3, R.id.tv_state)));
        choose(cards, R.id.port, 1);
        choose(cards, R.id.baud_rate, 1);
        choose(cards, R.id.state, 0);
        TestSupport.waitFor("the connection", 10000, () -> "Operational".equals(text(cards, 3, R.id.tv_state)));
        assertEquals(activity.getString(R.string.connection_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("/dev/ttyUSB0", text(cards, 3, R.id.tv_port));
        assertEquals("115200", text(cards, 3, R.id.tv_baud_rate));

        // A scanned API key, then a webcam URL, each kept by the card's save button.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the lower cards were used, cards 1 and 2 must be scrolled back in and bound before
        // card can find them.
        cards.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card(cards, 1).findViewById(R.id.header).performClick();
        // btn_1 starts the scanner for a result; receiveResult hands back the key as if scanned,
        // and btn_2 saves it.
        tap(cards, 1, R.id.btn_1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_api_key", "FEDCBA9876543210FEDCBA9876543210"));
        tap(cards, 1, R.id.btn_2);
        assertEquals("FEDCBA9876543210FEDCBA9876543210", activity.getPrinter().getApiKey());
        card(cards, 2).findViewById(R.id.header).performClick();
        ((EditText) card(cards, 2).findViewById(R.id.edt_1)).setText("http://printer.local/cam");
        tap(cards, 2, R.id.btn_2);
        assertEquals("http://printer.local/cam", activity.getPrinter().getWebcamUrl());
    }

    @Test
    public void cameraPageShownFirstWaitsForItsButton() throws Exception {
        // Opened on page 1, the stream button still reads "on": the stream waits for a tap.
        PrinterActivity activity = open(TestSupport.savePrinter(), 1);
        assertEquals(activity.getString(R.string.btn_toggle_on),
                ((Button) activity.findViewById(R.id.btn_toggle_stream)).getText().toString());
    }

    /**
     * Opens the printer's screen at a page, as the printer list does, with the printer as saved on
     * adding it (connection settings and profile).
     */
    private static PrinterActivity open(Printer printer, int page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RestClient.ApiInterface client = new RestClient().getClient(app, TestSupport.IP);
        // These calls need the class's server to be running.
        printer.setConnectionSettings(client.getConnection(PrinterServer.DEFAULT_API_KEY).execute().body());
        printer.setPrinterProfile(client.getPrinterProfileInfo(PrinterServer.DEFAULT_API_KEY, "_default").execute().body());
        Intent intent = new Intent(app, PrinterActivity.class)
                .putExtra("p", AppMethods.getRealmGson().toJson(printer))
                .putExtra(PrinterActivity.Companion.getEXTRA_POSITION(), page);
        return Robolectric.buildActivity(PrinterActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView cards, int card, int id) {
        return ((TextView) card(cards, card).findViewById(id)).getText().toString();
    }

    private static View card(RecyclerView cards, int position) {
        // Returns null for positions that are not bound, so callers must make sure the card is on
        // screen.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a button of a card, which the card must show. */
    private static void tap(RecyclerView cards, int card, int button) {
        View view = card(cards, card).findViewById(button);
        // Fails on a hidden button instead of clicking it unseen.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    /** Taps a connection setting of card 3 and picks an item of the list it shows. */
    private static void choose(RecyclerView cards, int setting, int item) {
        // The setting opens an alert with a list; the item is picked through the list view.
        card(cards, 3).findViewById(setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }
}
