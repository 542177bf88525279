/*
 * Shared set-up for tests that run the app against a local printer server. startServer brings the
 * server up. savePrinter resets shared static state and the Realm store, then stores that server's
 * printer. waitFor polls a condition while pumping the main looper. savePrinter is called before
 * an activity is built, as AppStart does.
 */
package com.renriro;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.renriro.model.Printer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import io.realm.Realm;
import stubs.printerserver.PrinterServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the printer-server stand-in's printer, saved as the app saves it, and a
 * wait that keeps the main looper running while answers arrive from other threads.
 */
public final class TestSupport {

    /**
     * The loopback address of this machine, where startServer runs the server.
     */
    public static final String IP = "127.0.0.1";

    private TestSupport() {
    }

    /** The printer-server stand-in, started on port 80 with its default key, name, Z offset and USB stick. */
    public static PrinterServer startServer() throws IOException {
        // Any IOException from start reaches the caller, so a test fails at once if the server
        // cannot start.
        PrinterServer server = new PrinterServer(80, PrinterServer.DEFAULT_API_KEY, PrinterServer.DEFAULT_NAME, -1.2, true);
        server.start();
        return server;
    }

    /**
     * The stand-in's printer, at its address, saved to the Realm store (emptied first). Also starts
     * with a fresh default EventBus and ButterKnife's click guard on: Robolectric drops the
     * main-looper messages that an earlier test left queued, and those would have freed them.
     */
    public static Printer savePrinter() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            // With the static instance nulled, the next EventBus.getDefault call builds a new bus
            // that holds no subscribers left over from earlier tests.
            defaultInstance.set(null, null);
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // While this static flag is false, every DebouncingOnClickListener ignores clicks.
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // If a private field is missing, the set-up fails loudly instead of leaving stale
            // state.
            throw new IllegalStateException(e);
        }
        Printer printer = new Printer();
        printer.setName(PrinterServer.DEFAULT_NAME);
        printer.setServiceName(PrinterServer.DEFAULT_NAME);
        printer.setApiKey(PrinterServer.DEFAULT_API_KEY);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // deleteAll empties every model table, so each test starts with exactly this one printer.
        realm.deleteAll();
        realm.copyToRealmOrUpdate(printer);
        realm.commitTransaction();
        // The address is set after the commit, so only the returned object has it. The stored copy
        // made by copyToRealmOrUpdate does not.
        printer.setIpAddress(IP);
        return printer;
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The deadline is fixed before the first check.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper is idled before each check, so main-thread callbacks have run when the
            // condition is tested. The condition is also tested at least once, even with a zero
            // timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Exceptions from the condition propagate. Otherwise each miss sleeps 50 ms, so a 2000
            // ms timeout allows about 40 checks.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
