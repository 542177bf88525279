package com.renriro.model.printer;

/**
 * {
 "text": "Operational",
 "flags": {
 "operational": true,
 "paused": false,
 "printing": false,
 "sdReady": true,
 "error": false,
 "ready": true,
 "closedOrError": false
 }
 }
 */
public class State {

    /**
     * Read from the response but never shown; the screens work from the flags alone.
     */
    private String text;

    private Flags flags;

    public Flags getFlags() {
        return flags;
    }
}
