/*
 * Holds a second tool's actual, offset and target values in the same layout as Tool0; missing
 * values read as 0.
 */
package com.renriro.model.http;

public class Tool1 {
    private double actual;

    private int offset;

    private double target;

    public double getActual() {
        return actual;
    }

    public void setActual(double actual) {
        this.actual = actual;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public double getTarget() {
        return target;
    }

    public void setTarget(double target) {
        this.target = target;
    }

}
