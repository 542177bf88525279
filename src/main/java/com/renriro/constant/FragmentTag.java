/*
 * Tags used to find added fragments, such as the library, accounts and selection screens.
 */
package com.renriro.constant;

public interface FragmentTag {
    String ACCOUNTS = "A";
    String LIBRARY = "l";
    String PRINTER_SELECTING = "p_s";
    String STORAGE_SELECTING = "s_s";
}
