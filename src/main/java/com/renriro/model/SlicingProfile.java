/*
 * Plain holder of one profile. Both fields are Strings, so Java serialization can write it, and
 * the setters let a profile be built on the phone as well as parsed.
 */
package com.renriro.model;

import java.io.Serializable;

/**
 * One entry of api/slicing/cura/profiles: its key and "displayName". Serializable so a list of
 * them can travel in a Bundle.
 */
public class SlicingProfile implements Serializable {

    private String key;

    private String displayName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
