/*
 * Gson target for a file's analysis. The time and the filament data stay separate, so either can
 * be absent.
 */
package com.renriro.model.file;

/**
 * {
 "estimatedPrintTime": 955.3,
 "filament": {
 "tool0": {
 "length": 105376.7249200001,
 "volume": 253.384904
 }
 }
 }
 */
public class GcodeAnalysis {

    /**
     * In seconds; 0 when unknown.
     */
    private double estimatedPrintTime;

    /**
     * Null when the analysis has no filament key.
     */
    private Filament filament;

    public double getEstimatedPrintTime() {
        return estimatedPrintTime;
    }

    public void setEstimatedPrintTime(double estimatedPrintTime) {
        this.estimatedPrintTime = estimatedPrintTime;
    }

    public Filament getFilament() {
        return filament;
    }

    public void setFilament(Filament filament) {
        this.filament = filament;
    }
}
