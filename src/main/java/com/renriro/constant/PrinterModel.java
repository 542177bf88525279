/*
 * Printer model identifiers, each held as its short name string.
 */
package com.renriro.constant;

public interface PrinterModel {
    String C2 = "C2";
    String R1 = "R1";
    String R2 = "R2";
}
