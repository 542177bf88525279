/*
 * Infill levels, each carrying a percentage from 0 for NONE up to 100 for HEAVY.
 */
package com.renriro.constant;

public enum InfillDensity {
    NONE(0),
    LIGHT(10),
    MID(25),
    HEAVY(100);

    private int percentage;

    public int getPercentage() {
        return percentage;
    }

    InfillDensity(int percentage) {
        this.percentage = percentage;
    }
}
