/*
 * Gson wrapper for a JSON object whose profile sits under the "data" key;
 * getDetailedSlicingProfile returns null when that key is missing.
 */
package com.renriro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedSlicingProfileHolder {

    @Expose
    @SerializedName(value = "data")
    private DetailedSlicingProfile detailedSlicingProfile;

    public DetailedSlicingProfile getDetailedSlicingProfile() {
        return detailedSlicingProfile;
    }

    public void setDetailedSlicingProfile(DetailedSlicingProfile detailedSlicingProfile) {
        this.detailedSlicingProfile = detailedSlicingProfile;
    }
}
