/*
 * Gson model of one slicing profile, whose JSON keys come from SerializedNameValue constants and
 * differ from the Java field names. Every field is marked @Expose, so it is kept when Gson is set
 * to skip unexposed fields. A key absent from the JSON leaves null for the array and strings and 0
 * for the numbers.
 */
package com.renriro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriro.constant.SerializedNameValue;

public class DetailedSlicingProfile {

    /**
     * Read as a string array, so the values are not converted to numbers here.
     */
    @Expose
    @SerializedName(value = SerializedNameValue.PRINT_TEMPERATURE)
    private String[] extruderTemperatures;

    @Expose
    @SerializedName(value = SerializedNameValue.PRINT_BED_TEMPERATURE)
    private int bedTemperature;

    /**
     * Holds the value under the platform-adhesion key.
     */
    @Expose
    @SerializedName(value = SerializedNameValue.PLATFORM_ADHESION)
    private String raft;

    @Expose
    @SerializedName(value = SerializedNameValue.SUPPORT)
    private String support;

    @Expose
    @SerializedName(value = SerializedNameValue.FILL_DENSITY)
    private float infillDensity;

    /**
     * Holds the value under the layer-height key, whatever the field's name suggests.
     */
    @Expose
    @SerializedName(value = SerializedNameValue.LAYER_HEIGHT)
    private float printQuality;

    public String[] getExtruderTemperatures() {
        return extruderTemperatures;
    }

    public void setExtruderTemperatures(String[] extruderTemperatures) {
        this.extruderTemperatures = extruderTemperatures;
    }

    public int getBedTemperature() {
        return bedTemperature;
    }

    public void setBedTemperature(int bedTemperature) {
        this.bedTemperature = bedTemperature;
    }

    public String getRaft() {
        return raft;
    }

    public void setRaft(String raft) {
        this.raft = raft;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public float getInfillDensity() {
        return infillDensity;
    }

    public void setInfillDensity(float infillDensity) {
        this.infillDensity = infillDensity;
    }

    public float getPrintQuality() {
        return printQuality;
    }

    public void setPrintQuality(float printQuality) {
        this.printQuality = printQuality;
    }
}
