/*
 * Only the flags object is kept; the sample's text label has no field, so Gson drops it.
 */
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

    private Flags flags;

    public Flags getFlags() {
        return flags;
    }
}
