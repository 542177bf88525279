/*
 * Holds display values for a file's layer height, infill and layers, all as strings.
 */
package com.renriro.model.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoboData {

    /**
     * Placeholder that infill and layers show until a value is set.
     */
    public static final String noValue = "--";

    @Expose
    @SerializedName("layer height")
    private String layerHeight = null;

    private String infill = noValue;

    private String layers = noValue;

    public String getLayerHeight() {
        return layerHeight;
    }

    public void setLayerHeight(String layerHeight) {
        this.layerHeight = layerHeight;
    }

    public String getInfill() {
        return infill;
    }

    public void setInfill(String infill) {
        this.infill = infill;
    }

    public String getLayers() {
        return layers;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }
}
