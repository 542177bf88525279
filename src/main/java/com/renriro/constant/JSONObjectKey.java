/*
 * Key for reading the display name field from JSON objects.
 */
package com.renriro.constant;

public interface JSONObjectKey {
    String DISPLAY_NAME = "displayName";
}
