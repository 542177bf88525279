/*
 * Holds a slice request: the command name and print flag from its parents, the slicer and profile
 * names, and the slicing settings. Gson maps each setting to a key with the profile prefix through
 * SerializedName, as the class comment shows, while slicer and profile keep their own field names
 * as keys.
 */
package com.renriro.model.command;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "command": "slice",
 * "slicer": "cura",
 * "profile": "my_profile",
 * "profile.fill_density": 20,
 * "profile.platform_adhesion": "None",
 * "profile.support": "everywhere",
 * "profile.print_temperature": [210],
 * "profile.print_bed_temperature": 50,
 * "profile.layer_height": "0.15"
 */
public class SliceCommand extends PrintCommand {

    private String slicer;

    /**
     * Primitive float, so an unset layer height is 0 and still goes into the JSON, unlike null
     * strings, which Gson omits by default.
     */
    @Expose
    @SerializedName("profile.layer_height")
    private float layerHeight;

    private String profile;

    @Expose
    @SerializedName("profile.fill_density")
    private int fillDensity;

    @Expose
    @SerializedName("profile.support")
    private String support;

    /**
     * Holds one temperature per array entry and is sent as a JSON array such as [210]; the setter
     * keeps the passed array, not a copy.
     */
    @Expose
    @SerializedName("profile.print_temperature")
    private int[] extruderTemperature;

    /**
     * Like the fill density, an unset bed temperature is sent as 0.
     */
    @Expose
    @SerializedName("profile.print_bed_temperature")
    private int bedTemperature;

    /**
     * Marked transient, so Gson leaves it out of both serialization and parsing.
     */
    private final transient String PROFILE = "profile.";

    public String getSlicer() {
        return slicer;
    }

    public void setSlicer(String slicer) {
        this.slicer = slicer;
    }

    public float getLayerHeight() {
        return layerHeight;
    }

    public void setLayerHeight(float layerHeight) {
        this.layerHeight = layerHeight;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getFillDensity() {
        return fillDensity;
    }

    public void setFillDensity(int fillDensity) {
        this.fillDensity = fillDensity;
    }

    public int[] getExtruderTemperature() {
        return extruderTemperature;
    }

    public void setExtruderTemperature(int[] extruderTemperature) {
        this.extruderTemperature = extruderTemperature;
    }

    public int getBedTemperature() {
        return bedTemperature;
    }

    public void setBedTemperature(int bedTemperature) {
        this.bedTemperature = bedTemperature;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    /**
     * 是否有raft
     */
    @Expose
    @SerializedName("profile.platform_adhesion")
    private String raft;

    public String getRaft() {
        return raft;
    }

    public void setRaft(String raft) {
        this.raft = raft;
    }
}
