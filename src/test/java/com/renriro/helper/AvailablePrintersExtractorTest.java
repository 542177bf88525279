/*
 * Checks which printers AvailablePrintersExtractor keeps from a map keyed by name, both with and
 * without its busy filter. The printers' state flags are built with Gson from small JSON snippets.
 */
package com.renriro.helper;

import com.google.gson.Gson;
import com.renriro.model.Printer;
import com.renriro.model.printer.State;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class AvailablePrintersExtractorTest {

    /** A printer named name with the state flags in flagsJson, or no state when it is null. */
    private static void printer(Map<String, Printer> printers, String name, String flagsJson) {
        Printer printer = new Printer();
        printer.setName(name);
        if (flagsJson != null) {
            // Only the given flags are set. For example, {"operational":true,"ready":true} is
            // wrapped as {"flags":{...}} and parsed into State, and the other flags keep Gson's
            // defaults.
            printer.setState(new Gson().fromJson("{\"flags\":" + flagsJson + "}", State.class));
        }
        printers.put(name, printer);
    }

    private static List<String> names(List<Printer> printers) {
        List<String> names = new ArrayList<>();
        for (Printer printer : printers) {
            names.add(printer.getName());
        }
        return names;
    }

    @Test
    public void keepsUnknownAndOperationalPrintersAndDropsBusyOnesOnlyWhenAsked() {
        // The expected lists are compared in map order, so the insertion order of the
        // LinkedHashMap fixes them.
        Map<String, Printer> printers = new LinkedHashMap<>();
        printer(printers, "unknown", null);
        printer(printers, "closed", "{\"operational\":false,\"closedOrError\":true}");
        printer(printers, "idle", "{\"operational\":true,\"ready\":true}");
        printer(printers, "printing", "{\"operational\":true,\"printing\":true}");
        printer(printers, "paused", "{\"operational\":true,\"paused\":true}");
        AvailablePrintersExtractor extractor = new AvailablePrintersExtractor();

        // Without the filter, only "closed" is dropped, because it is not operational; a printer
        // with no state is kept.
        assertEquals("[unknown, idle, printing, paused]", names(extractor.extract(printers, false)).toString());
        // With the filter, the printing and paused printers are dropped too.
        assertEquals("[unknown, idle]", names(extractor.extract(printers, true)).toString());
        // the map itself is left as it was
        assertEquals(5, printers.size());
    }
}
