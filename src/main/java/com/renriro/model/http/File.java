/*
 * Only the file's name is kept from this object; other keys are skipped.
 */
package com.renriro.model.http;

/**
 * The "file" object of a job; see the sample in Job. Values of a key that is null or absent stay
 * null or 0.
 */
public class File {

    private String name;

    public String getName() {
        return name;
    }
}
