/*
 * Regex group capturing a signed decimal number, so "-12.5" matches as sign, "12", point and "5".
 */
package com.renriro.constant;

public interface PatternString {
    String FLOATING_POINT_NUMBER = "([+-]?\\d*\\.?\\d*)";
}
