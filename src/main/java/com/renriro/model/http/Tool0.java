/*
 * Holds one tool's actual, offset and target values; Tool1 has the same fields.
 */
package com.renriro.model.http;

/**
 Tool0 and Tool1 ref to here
 {
 "actual": 23.14,
 "offset": 0,
 "target": 0.0
 }
 */
public class Tool0 {
    /**
     * Primitives, so a missing key reads as 0 and cannot be told apart from a real zero, unlike
     * the boxed fields of the bed reading.
     */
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
