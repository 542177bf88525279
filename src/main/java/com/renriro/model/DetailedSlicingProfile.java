package com.renriro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model. The Java field names differ from the JSON keys, which come only from SerializedName.
 * Missing numeric keys stay 0 and missing objects stay null.
 */
public class DetailedSlicingProfile {

    @Expose
    @SerializedName(value = "print_temperature")
    private String[] extruderTemperatures;

    @Expose
    @SerializedName(value = "print_bed_temperature")
    private int bedTemperature;

    @Expose
    @SerializedName(value = "platform_adhesion")
    private String raft;

    @Expose
    @SerializedName(value = "support")
    private String support;

    @Expose
    @SerializedName(value = "fill_density")
    private float infillDensity;

    @Expose
    @SerializedName(value = "layer_height")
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
