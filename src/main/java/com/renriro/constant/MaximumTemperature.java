/*
 * Upper temperature limits for the heated bed and for the extruder.
 */
package com.renriro.constant;

public interface MaximumTemperature {
    int BED = 100;
    int EXTRUDER = 290;
}
