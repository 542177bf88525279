/*
 * Field name strings for slicing settings: layer height, fill density, print and bed temperatures,
 * support and platform adhesion.
 */
package com.renriro.constant;

public interface SerializedNameValue {
    String FILL_DENSITY = "fill_density";
    String LAYER_HEIGHT = "layer_height";
    String PLATFORM_ADHESION = "platform_adhesion";
    String PRINT_BED_TEMPERATURE = "print_bed_temperature";
    String PRINT_TEMPERATURE = "print_temperature";
    String SUPPORT = "support";
}
