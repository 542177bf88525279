/*
 * Opens TerminalActivity with a saved printer passed as Gson JSON under the extra "p", and checks
 * that a typed line reaches the local PrinterServer and is listed as sent or failed. setUp starts
 * the server and tearDown shuts it down. lines reads the terminal's rows in order. Between two
 * sends the test disconnects the printer through RestClient, so the second send is refused.
 */
package com.renriro.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renriro.TestSupport;
import com.renriro.model.Printer;
import com.renriro.model.printer.Current;
import com.renriro.rest.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.printerserver.PrinterServer;

import static com.renriro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The terminal, opened as the controls page's Terminal button opens it, against the printer-server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {

    private PrinterServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each child of the terminal's list is itself a TextView, and only rows already laid out are
     * read.
     */
    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    @Test
    public void sendsGcodeAndListsSentAndFailedLines() throws Exception {
        Printer printer = TestSupport.savePrinter();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalActivity.class)
                .putExtra("p", new Gson().toJson(printer));
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        assertEquals("printer terminal", terminal.toolbar.getTitle().toString());

        // Typed in lower case; both the listed line and the command the server records are
        // upper-cased.
        terminal.edtCommand.setText("m106 s100");
        terminal.btnSend.performClick();
        // The field is cleared as soon as the line is sent, before any reply.
        assertEquals("", terminal.edtCommand.getText().toString());
        waitFor("sent line", 10000, () -> lines(terminal.recyclerView).equals(Arrays.asList("Sent: M106 S100")));
        // The server takes the S value as given, so its fan speed becomes 100.
        assertEquals(100, server.getFanSpeed(), 0);

        // Nothing typed sends nothing; a printer that is not connected refuses the line.
        terminal.btnSend.performClick();
        // A disconnect posted straight to the server, not through the terminal, so the next line
        // meets a printer that is not connected.
        Current disconnect = new Current();
        disconnect.setCommand(Current.COMMAND_DISCONNECT);
        new RestClient().getClient(terminal, TestSupport.IP).connectToPrinter(printer.getApiKey(), disconnect).execute();
        terminal.edtCommand.setText("M105");
        terminal.btnSend.performClick();
        // The empty send added no row; only the refused M105 follows the first line.
        waitFor("failed line", 10000, () -> lines(terminal.recyclerView).equals(Arrays.asList("Sent: M106 S100", "Failed: M105")));
        // The server recorded only the first line: neither the empty send nor the refused M105
        // reached it.
        assertEquals(Arrays.asList("M106 S100"), server.getSentCommands());
    }
}
