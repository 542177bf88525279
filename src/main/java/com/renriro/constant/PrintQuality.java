/*
 * Print quality levels mapped to layer heights, where higher quality means thinner layers, from
 * 0.2 down to 0.05.
 */
package com.renriro.constant;

public enum PrintQuality {
    LOW(0.2F),
    MID(0.15F),
    HIGH(0.1F),
    BEST(0.05F);

    private float layerHeight;

    public float getLayerHeight() {
        return layerHeight;
    }

    PrintQuality(float layerHeight) {
        this.layerHeight = layerHeight;
    }
}
