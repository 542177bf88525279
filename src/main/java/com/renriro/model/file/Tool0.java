/*
 * Usage figures of the first tool; the JSON's volume has no field, so Gson skips it.
 */
package com.renriro.model.file;

/**
 * {
 "length": 105376.7249200001,
 "volume": 253.384904
 }
 */
public class Tool0 {

    /**
     * In millimetres.
     */
    private double length;

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }
}
