package com.renriro.model.http;

/**
 *
 {
 "job": {
 "user": "_api",
 "file": {
 "origin": "sdcard",
 "name": "calibration_ring-V1.gcode",
 "size": 1314882,
 "date": 1506325143
 },
 "estimatedPrintTime": 955,
 "filament": {
 "tool0": {
 "length": 105376.7249200001,
 "volume": 253.384904
 }
 }
 },
 "progress": {
 "completion": 0.270335563605,
 "filepos": 355535,
 "printTime": 258,
 "printTimeLeft": 694
 },
 "state": "Printing"
 }
 */
public class Job {

    /**
     * Matches only the sample's inner "job" object; the "user" key has no field and is skipped.
     */
    private File file;
    private double estimatedPrintTime;
    private Filament filament;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public double getEstimatedPrintTime() {
        return estimatedPrintTime;
    }

    /**
     * Takes an Integer into a double field; a null argument throws NullPointerException on
     * unboxing.
     */
    public void setEstimatedPrintTime(Integer estimatedPrintTime) {
        this.estimatedPrintTime = estimatedPrintTime;
    }

    public Filament getFilament() {
        return filament;
    }

    public void setFilament(Filament filament) {
        this.filament = filament;
    }

}
