/*
 * Robolectric tests drive MainActivity on a 360x640 dp screen against one PrinterServer shared by
 * the whole class. Each test saves a printer in Realm through TestSupport, then launches the
 * activity through launch, which keeps the controller so finish can pause, stop and destroy it
 * after the test. The tests inspect views, the intents the activity started and the dialogs it
 * showed. idle advances the main looper by one second of virtual time so delayed work runs.
 * drawerOpen also steps the drawer's slide in between, and waitForState polls until discovery
 * reports the saved printer.
 */
package com.renriro.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.TestSupport;
import com.renriro.model.MenuItem;
import com.renriro.model.Printer;
import com.renriro.util.AppSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.Realm;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screen: dashboard, drawer menu, printer list and a file shared with the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    /**
     * Static because it is started and stopped once for all tests of the class.
     */
    private static PrinterServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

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
        // Ends the activity after each test so its background work and registrations do not reach
        // the next one.
        controller.pause().stop().destroy();
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void launch() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private RecyclerView printerList() {
        return activity.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Works only for positions currently bound; an unbound position gives a null holder and a
        // NullPointerException.
        return printerList().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void idle() {
        // idleFor also runs tasks posted with a delay of up to one second, which plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until discovery found the saved printer and its state came back. */
    private void waitForState() throws Exception {
        // Twenty seconds, as the printer is found by discovery before its state is requested.
        TestSupport.waitFor("the printer's state", 20000, () -> activity.getPrinters().size() == 1);
    }

    private void clickMenuItem(String name) {
        ListView menu = activity.findViewById(R.id.menuList);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getName().equals(name)) {
                // The row view comes fresh from the adapter; idling afterwards lets the fragment
                // transaction and the drawer close run.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** Whether the drawer is open once its slide has run (Robolectric draws no frames to run it). */
    private boolean drawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        idle();
        // Steps the drawer's slide once more so its open state has settled before it is read.
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.titleLabel);
    }

    @Test
    public void startShowsDashboardSavedPrintersThenTheAddTile() {
        TestSupport.savePrinter();
        launch();

        assertEquals("Dashboard", title());
        assertFalse(drawerOpen());
        View dashboard = activity.findViewById(R.id.viewPager);
        assertEquals("Your storage", text(dashboard, R.id.tv_title));
        assertEquals("Select storage", text(dashboard, R.id.btn));
        // The one saved printer plus the add tile.
        assertEquals(2, printerList().getAdapter().getItemCount());
        assertEquals("printer", text(row(0), R.id.tv_name));
        assertEquals("+ Add printer", ((TextView) row(1)).getText().toString());
        // no shared file: no printer picker
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("p_s"));
        row(1).performClick();
        // The add tile starts AddPrinterActivity for a result.
        Intent addPrinter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddPrinterActivity.class.getName(), addPrinter.getComponent().getClassName());
        // The storage button swaps in the storage page and its title.
        dashboard.findViewById(R.id.btn).performClick();
        idle();
        assertEquals("Select storage", title());
    }

    @Test
    public void drawerMenuOpensScreensPagesAndTheMailChooser() {
        TestSupport.savePrinter();
        launch();
        activity.findViewById(R.id.openDrawerButton).performClick();
        assertTrue(drawerOpen());
        // Seven top-level entries in the drawer menu.
        assertEquals(7, ((ListView) activity.findViewById(R.id.menuList)).getCount());

        clickMenuItem("Settings");
        assertEquals("Settings", title());
        assertFalse(drawerOpen());
        assertFalse(printerList().isShown());
        clickMenuItem("Storage");
        assertEquals("Select storage", title());
        // Settings is already on the stack: the entries above it are popped
        clickMenuItem("Settings");
        assertEquals("Settings", title());
        // Reopening Settings leaves it as the only back-stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        clickMenuItem("Dashboard");
        assertEquals("Dashboard", title());
        // Dashboard clears the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        clickMenuItem("Help center");
        // Help center opens a view intent for its URL.
        assertEquals(Uri.parse("http://help.printco.example"), shadowOf(activity).getNextStartedActivity().getData());
        clickMenuItem("Report an issue");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; the address is the scheme-specific
        // part of its mailto URI.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("engineering@printco.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Issue with PrintCo Android app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void gettingStartedSubmenuAndBackToTheMenu() {
        TestSupport.savePrinter();
        launch();
        activity.findViewById(R.id.openDrawerButton).performClick();
        ListView menu = activity.findViewById(R.id.menuList);

        clickMenuItem("Getting started");
        // The submenu replaces the list with three entries and the drawer stays open.
        assertEquals(3, menu.getCount());
        assertTrue(drawerOpen());
        clickMenuItem("Getting started with C2");
        // A submenu entry opens its video URL.
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=J4ru9woAYso"), shadowOf(activity).getNextStartedActivity().getData());
        // in the submenu the close button goes back to the menu, in the menu it closes the drawer
        activity.findViewById(R.id.closeDrawerButton).performClick();
        assertEquals(7, menu.getCount());
        assertTrue(drawerOpen());
        activity.findViewById(R.id.closeDrawerButton).performClick();
        assertFalse(drawerOpen());
        // back closes an open drawer before it leaves the app
        activity.findViewById(R.id.openDrawerButton).performClick();
        assertTrue(drawerOpen());
        // Back is sent while the drawer is open.
        activity.onBackPressed();
        idle();
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedArchiveIsCopiedThenItsModelOpensForThePickedPrinter() throws Exception {
        TestSupport.savePrinter();
        // An archive with one OBJ entry holding a single triangle.
        File folder = Files.createTempDirectory("shared").toFile();
        File shared = new File(folder, "cube.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(shared))) {
            out.putNextEntry(new ZipEntry("cube.obj"));
            out.write("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());
        }
        // Only archives are offered to the app: a G-code file is not.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent gcode = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder, "cube.gcode")), "text/x-gcode");
        // The manifest has no handler for the G-code MIME type.
        assertTrue(packages.queryIntentActivities(gcode, 0).isEmpty());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "application/zip");
        // The ZIP type resolves to MainActivity first.
        assertEquals(MainActivity.class.getName(), packages.queryIntentActivities(view, 0).get(0).activityInfo.name);
        launch(view);

        // The picker appears only once discovery has found the printer, hence the 20 s wait.
        TestSupport.waitFor("the printer picker", 20000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView printers = picker.findViewById(R.id.printersList);
        View printer = printers.getChildAt(0);
        // The picker lists only the one saved printer.
        assertEquals(1, printers.getChildCount());
        assertEquals("printer", text(printer, R.id.name));
        printer.performClick();
        idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(GCodeSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the copy in the app's cache dir, not the shared path.
        assertEquals(new File(activity.getCacheDir(), "cube.zip"), new File(settings.getData().getPath()));
        assertTrue(settings.getStringExtra("p").contains(PrinterServer.DEFAULT_NAME));
        assertFalse(picker.isShowing());
        // the file is not offered again
        assertNull(activity.getIntent().getData());
        // Building the settings screen from that intent turns the archive's model into cube.stl,
        // as its header shows.
        GCodeSettingsActivity model = Robolectric.buildActivity(GCodeSettingsActivity.class, settings).setup().get();
        TextView header = model.findViewById(R.id.headerLabel);
        TestSupport.waitFor("the model", 20000, () -> header.getText().toString().equals("Slice cube.stl"));
        // The model is still on the phone: it can be uploaded, or saved and printed.
        assertEquals(View.VISIBLE, model.findViewById(R.id.uploadFileButton).getVisibility());
        assertEquals("Save and print", text(model.getWindow().getDecorView(), R.id.sendPrintCommandButton));
    }

    @Test
    public void printerActionsOpenEditWifiWizard() throws Exception {
        TestSupport.savePrinter();
        launch();
        waitForState();

        row(0).findViewById(R.id.fl_top_view).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterActivity.class.getName(), open.getComponent().getClassName());
        // The card body opens page 0; the edit button opens page 2.
        assertEquals(0, open.getIntExtra(PrinterActivity.Companion.getEXTRA_POSITION(), -1));
        // The printer goes over as JSON that includes its API key.
        assertTrue(open.getStringExtra("p").contains(PrinterServer.DEFAULT_API_KEY));
        row(0).findViewById(R.id.btn_edit).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(PrinterActivity.Companion.getEXTRA_POSITION(), -1));

        row(0).findViewById(R.id.btn_wifi).performClick();
        Dialog wizard = ShadowDialog.getLatestDialog();
        assertTrue(wizard.isShowing());
        // The Wi-Fi wizard shows a non-empty guide.
        assertTrue(text(wizard.getWindow().getDecorView(), R.id.tv_guide).length() > 0);
        wizard.findViewById(R.id.btn_next).performClick();
        // Next in the wizard starts HotSpotsActivity.
        assertEquals(HotSpotsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        wizard.findViewById(R.id.btn_close).performClick();
        assertFalse(wizard.isShowing());
    }

    @Test
    public void deleteAsksFirstAndDeletingTheDisplayPrinterEndsDisplayMode() {
        TestSupport.savePrinter();
        // Display mode adds a display printer at the top, so there are three items.
        new AppSettings(RuntimeEnvironment.getApplication()).setDisplayMode(true);
        launch();
        assertEquals(3, printerList().getAdapter().getItemCount());
        assertEquals("Display printer", text(row(0), R.id.tv_name));
        // it never has a state, so opening it does nothing
        row(0).findViewById(R.id.fl_top_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapped twice: both confirmations delete the display printer only.
        row(0).findViewById(R.id.btn_delete).performClick();
        row(0).findViewById(R.id.btn_delete).performClick();
        // The last two shown dialogs are the two confirmations; confirming both deletes the
        // display printer only, so the saved printer survives.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog confirm : shown.subList(shown.size() - 2, shown.size())) {
            ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // Deleting the display printer also turns display mode off.
        assertFalse(new AppSettings(activity).isDisplayModeOn());
        assertEquals("printer", text(row(0), R.id.tv_name));
        assertEquals(2, printerList().getAdapter().getItemCount());

        row(0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This cannot be undone.", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling leaves the list unchanged.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, printerList().getAdapter().getItemCount());

        row(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, printerList().getAdapter().getItemCount());
        // Confirming removes the printer from Realm too, leaving only the add tile.
        assertTrue(Realm.getDefaultInstance().where(Printer.class).findAll().isEmpty());
    }
}
