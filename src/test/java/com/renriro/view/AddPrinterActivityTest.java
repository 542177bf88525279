/*
 * Walks AddPrinterActivity's three steps under Robolectric against a local PrinterServer. Step 0
 * opens the DNS-SD discovery screen, step 1 opens the QR scanner, and step 2 fetches the printer's
 * profile and saves the printer to Realm. Each step is driven by clicking its btn_1. A screen
 * started for a result is either built from its intent and run for real, with its result passed
 * back by returnResult, or skipped by handing a made-up result straight to the activity. setUp
 * empties Realm and opens a fresh screen for every test, while one server serves the whole class.
 */
package com.renriro.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.Printer;
import com.renriro.util.AppMethods;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import io.realm.Realm;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a printer: detect it by DNS-SD, scan its API key, get its profile, save it. */
@RunWith(RobolectricTestRunner.class)
public class AddPrinterActivityTest {

    private static PrinterServer server;

    private AddPrinterActivity activity;
    private RecyclerView steps;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() {
        // Realm keeps its data between tests, so it is emptied first; the refusal test relies on
        // finding no printer afterwards.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted up front, so step 1 opens the scanner instead of asking for
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(AddPrinterActivity.class, new Intent(app, AddPrinterActivity.class)).setup().get();
        steps = activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void addsTheDetectedPrinterWithTheScannedKey() throws Exception {
        IntentForResult detect = clickStep(0);
        // The discovery screen is built from the very intent the step started, so its result
        // answers that request.
        ActivityController<BonjourServicesActivity> bonjour = Robolectric.buildActivity(BonjourServicesActivity.class, detect.intent).setup();
        RecyclerView services = bonjour.get().findViewById(R.id.rv);
        // Discovery runs off the main thread, so the test waits until the server's service appears
        // as a row.
        TestSupport.waitFor("the printer listed", 10000, () -> services.getChildCount() > 0);
        assertEquals(PrinterServer.DEFAULT_NAME, ((TextView) services.getChildAt(0).findViewById(R.id.tv_service_name)).getText().toString());
        // Choosing the service finishes the discovery screen, with the service's name and address
        // as its result.
        services.getChildAt(0).performClick();
        returnResult(detect, bonjour.get());
        bonjour.pause().stop().destroy();
        assertEquals(TestSupport.IP, ((TextView) steps.getChildAt(0).findViewById(R.id.edt_2)).getText().toString());

        IntentForResult scan = clickStep(1);
        ActivityController<QRCodeActivity> scanner = Robolectric.buildActivity(QRCodeActivity.class, scan.intent).setup();
        // The scanner's camera is a private field, reached by reflection so a frame can be fed to
        // it.
        Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
        // The frame is built at the preview size the camera reports, so its byte layout matches
        // what the decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(PrinterServer.DEFAULT_API_KEY, size.width, size.height));
        returnResult(scan, scanner.get());
        assertEquals(PrinterServer.DEFAULT_API_KEY, ((TextView) steps.getChildAt(1).findViewById(R.id.edt_1)).getText().toString());

        // Step 2 starts no screen; the activity finishes once the profile has been fetched and the
        // printer saved.
        clickStep(2);
        TestSupport.waitFor("the printer saved", 10000, activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra p carries the printer as JSON written with the same Gson, so it is read
        // back here with it.
        Printer added = AppMethods.getRealmGson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("p"), Printer.class);
        assertEquals(TestSupport.IP, added.getIpAddress());
        assertTrue(added.getPrinterProfile().isHeatedBed());
        Printer saved = Realm.getDefaultInstance().where(Printer.class).equalTo(Printer.SERVICE_NAME, PrinterServer.DEFAULT_NAME).findFirst();
        assertEquals(PrinterServer.DEFAULT_API_KEY, saved.getApiKey());
        assertEquals("_default", saved.getConnectionSettings().getCurrent().getPrinterProfile());
        // The profile named by the printer's current connection, _default, must have been
        // requested from the server.
        assertTrue(server.getRequests().contains("GET /api/printerprofiles/_default"));
    }

    @Test
    public void aWrongApiKeyIsRefusedAndNothingSaved() throws Exception {
        // Skips the discovery screen: its result is made up and handed straight to the activity.
        shadowOf(activity).receiveResult(clickStep(0).intent, Activity.RESULT_OK, new Intent()
                .putExtra(BonjourServicesActivity.Companion.getEXTRA_NAME(), PrinterServer.DEFAULT_NAME)
                .putExtra(BonjourServicesActivity.Companion.getEXTRA_IPADDRESS(), TestSupport.IP));
        // The server refuses this key, so saving shows Forbidden, leaves the activity open and
        // stores nothing.
        shadowOf(activity).receiveResult(clickStep(1).intent, Activity.RESULT_OK, new Intent().putExtra("extra_api_key", "WRONG"));
        clickStep(2);
        TestSupport.waitFor("the refusal shown", 10000, () -> "Forbidden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(Realm.getDefaultInstance().where(Printer.class).findFirst());
    }

    @Test
    public void answersBeforeTheStepsAreLaidOutAreKept() throws Exception {
        // Only the request codes are kept; the screens asked for are never built.
        int detect = clickStep(0).requestCode;
        // With no detection answer yet, step 1 is opened through its header before its button is
        // clicked.
        steps.getChildAt(1).findViewById(R.id.header).performClick();
        int scan = clickStep(1).requestCode;
        // The screen made anew while the scanner was open: the answers come before its steps are
        // laid out.
        ActivityController<AddPrinterActivity> again = Robolectric.buildActivity(AddPrinterActivity.class, activity.getIntent()).create().start();
        again.get().onActivityResult(detect, Activity.RESULT_OK, new Intent()
                .putExtra(BonjourServicesActivity.Companion.getEXTRA_NAME(), PrinterServer.DEFAULT_NAME)
                .putExtra(BonjourServicesActivity.Companion.getEXTRA_IPADDRESS(), TestSupport.IP));
        // Both answers go to onActivityResult directly, under the request codes the first screen
        // used. The activity must hold them until its steps exist.
        again.get().onActivityResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_api_key", PrinterServer.DEFAULT_API_KEY));
        // Finishing the lifecycle lays out the steps, which must then show the kept answers.
        activity = again.postCreate(null).resume().visible().get();
        steps = activity.findViewById(R.id.recycler_view);
        // Step 2 is opened through its header before its button is clicked.
        steps.getChildAt(2).findViewById(R.id.header).performClick();
        clickStep(2);
        TestSupport.waitFor("the printer saved", 10000, activity::isFinishing);
        assertEquals(PrinterServer.DEFAULT_API_KEY, Realm.getDefaultInstance().where(Printer.class).findFirst().getApiKey());
    }

    /** Clicks the step's action button and returns the screen it opened for a result, if any. */
    private IntentForResult clickStep(int step) {
        steps.getChildAt(step).findViewById(R.id.btn_1).performClick();
        // Takes and removes the next intent started for a result, or returns null when the click
        // started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void returnResult(IntentForResult request, Activity finished) {
        // A finished child has already set its result; its code and intent are delivered to the
        // activity as the system would deliver them.
        assertTrue(finished.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** An NV21 preview frame showing the QR code of text: its luminance plane, then neutral colour. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The writer scales the code to the full width and height, quiet zone included.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // An NV21 frame is a full-size luminance plane followed by interleaved chroma, each of the
        // two chroma channels at a quarter of the pixels, so its size is width × height × 3 / 2. A
        // 640 × 480 frame would take 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the zero point of the chroma bytes, which leaves the frame grey; the loop below
        // then overwrites the luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become black (0) and light ones white (255), written row by row at
                // index y × width + x.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
