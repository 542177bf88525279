/*
 * Names of the printer commands for selecting a printer and for slicing.
 */
package com.renriro.constant;

public interface PrinterCommandName {
    String SELECT = "select";
    String SLICE = "slice";
}
