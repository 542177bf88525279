package com.renriro.model.file;

/**
 * {
 "length": 105376.7249200001,
 "volume": 253.384904
 }
 */
public class Tool0 {

    /**
     * In millimetres. Files read on the phone give only the length, so volume stays 0 there.
     */
    private double length;

    private double volume;

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }
}
