/*
 * Plain holder, not persisted, of seven printer status booleans, each with its own getter and
 * setter.
 */
package com.renriro.model.printer;

public class Flags {

    /**
     * All seven fields start false on a new instance, and nothing here keeps them consistent with
     * each other. For example, setting error to true leaves closedOrError and ready unchanged, so
     * a caller filling this object must set each related flag itself.
     */
    private boolean operational;

    private boolean paused;

    private boolean printing;

    private boolean sdReady;

    private boolean error;

    private boolean ready;

    private boolean closedOrError;

    public boolean isOperational() {
        return operational;
    }

    public void setOperational(boolean operational) {
        this.operational = operational;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPrinting() {
        return printing;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    public boolean isSdReady() {
        return sdReady;
    }

    public void setSdReady(boolean sdReady) {
        this.sdReady = sdReady;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isClosedOrError() {
        return closedOrError;
    }

    public void setClosedOrError(boolean closedOrError) {
        this.closedOrError = closedOrError;
    }
}
