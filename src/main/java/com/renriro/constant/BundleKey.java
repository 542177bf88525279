/*
 * Short string keys for bundle extras, named for the printer, file, folder, service and title
 * values they carry.
 */
package com.renriro.constant;

public interface BundleKey {
    String DISC_FILE = "d_f";
    String FILE = "file";
    String FOLDER = "folder";
    String PRINTER = "p";
    String PRINTER_NAME = "p_n";
    String SERVICE = "s";
    String SLICING_PROFILES = "s_P";
    String TITLE = "t";
}
