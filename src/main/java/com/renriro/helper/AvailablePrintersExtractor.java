/*
 * Filters a map of printers down to those ready for a job. A printer whose state flags report it
 * as not operational is dropped, and when ignorePrinting is set, printers that are printing or
 * paused are dropped too.
 */
package com.renriro.helper;

import com.renriro.model.Printer;
import com.renriro.model.printer.Flags;
import com.renriro.model.printer.State;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AvailablePrintersExtractor {
    public List<Printer> extract(Map<String, Printer> printers, boolean ignorePrinting) {
        List<Printer> availablePrinters = new ArrayList<>();
        availablePrinters.addAll(printers.values());
        // The filtering runs on a new list of the map's values, so removing through the iterator
        // leaves the caller's map unchanged.
        for (Iterator<Printer> iterator = availablePrinters.iterator(); iterator.hasNext(); ) {
            Printer printer = iterator.next();
            State state = printer.getState();
            // A printer with a null state stays in the result.
            if (state != null) {
                Flags flags = state.getFlags();
                if (!flags.isOperational()) {
                    iterator.remove();
                } else if (ignorePrinting) {
                    if (flags.isPrinting() || flags.isPaused()) {
                        iterator.remove();
                    }
                }
            }
        }
        return availablePrinters;
    }
}
