/*
 * Gson model that maps a JSON object with up to five slicing profiles, under the keys low_quality,
 * medium_quality, high_quality, ultra_high_quality and robo, onto separate fields with getters and
 * setters. Each field is @Expose. Any key absent from the JSON leaves its getter returning null,
 * so callers must check each profile before use.
 */
package com.renriro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SlicingProfilesHolder {

    @Expose
    @SerializedName(value = "low_quality")
    private SlicingProfile lowQualityProfile;

    @Expose
    @SerializedName(value = "medium_quality")
    private SlicingProfile mediumQualityProfile;

    @Expose
    @SerializedName(value = "high_quality")
    private SlicingProfile highQualityProfile;

    @Expose
    @SerializedName(value = "ultra_high_quality")
    private SlicingProfile ultraHighQualityProfile;

    /**
     * Filled from the "robo" key, which sits beside the four quality levels rather than being one
     * of them.
     */
    @Expose
    @SerializedName(value = "robo")
    private SlicingProfile roboProfile;

    public SlicingProfile getHighQualityProfile() {
        return highQualityProfile;
    }

    public void setHighQualityProfile(SlicingProfile highQualityProfile) {
        this.highQualityProfile = highQualityProfile;
    }

    public SlicingProfile getLowQualityProfile() {
        return lowQualityProfile;
    }

    public void setLowQualityProfile(SlicingProfile lowQualityProfile) {
        this.lowQualityProfile = lowQualityProfile;
    }

    public SlicingProfile getMediumQualityProfile() {
        return mediumQualityProfile;
    }

    public void setMediumQualityProfile(SlicingProfile mediumQualityProfile) {
        this.mediumQualityProfile = mediumQualityProfile;
    }

    public SlicingProfile getRoboProfile() {
        return roboProfile;
    }

    public void setRoboProfile(SlicingProfile roboProfile) {
        this.roboProfile = roboProfile;
    }

    public SlicingProfile getUltraHighQualityProfile() {
        return ultraHighQualityProfile;
    }

    public void setUltraHighQualityProfile(SlicingProfile ultraHighQualityProfile) {
        this.ultraHighQualityProfile = ultraHighQualityProfile;
    }
}
