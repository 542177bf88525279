/*
 * File extensions for G-code and 3D model files, written without a leading dot.
 */
package com.renriro.constant;

public interface FileExtension {
    String GCO = "gco";
    String GCODE = "gcode";
    String OBJ = "obj";
    String STL = "stl";
}
