/*
 * Gson target that keeps the printer's temperatures and its state together, so one request
 * refreshes both.
 */
package com.renriro.model.http;

import com.renriro.model.printer.State;

/**
 * The answer of GET api/printer: {"temperature": {...}, "state": {"text": ..., "flags": {...}}}.
 */
public class TemperatureAndState {

    private Temperature temperature;

    private State state;

    public Temperature getTemperature() {
        return temperature;
    }

    public State getState() {
        return state;
    }
}
