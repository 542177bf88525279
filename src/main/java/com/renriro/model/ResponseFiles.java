/*
 * Gson target for the listing answer; keys without a field are skipped.
 */
package com.renriro.model;

import java.util.List;

/**
 * The answer of GET api/files: {"files": [...], "free": ..., "total": ...}. Only the list is read.
 */
public class ResponseFiles {

    private List<File> files;

    public List<File> getFiles() {
        return files;
    }
}
