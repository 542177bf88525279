/*
 * Gson fills this class from the printer's file listing, matching fields to JSON keys by name. The
 * same class is filled through its setters for entries found on the phone or in cloud storage. A
 * folder is told apart only by its type, and it carries its entries in children.
 */
package com.renriro.model;

import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;

import java.util.List;

/**
 * A file or folder of the printer's listing (api/files), also built on the phone for local,
 * Dropbox and Google Drive entries.
 * {
 "name": "ring.gcode",
 "path": "folder/ring.gcode",
 "type": "machinecode",
 "origin": "local",
 "size": 1314882,
 "date": 1506325143,
 "hash": "...",
 "gcodeAnalysis": {...},
 "roboData": {...}
 }
 */
public class File {

    private String name;

    /**
     * Relative to the origin's root, as in "folder/ring.gcode".
     */
    private String path;

    /**
     * "folder" for a folder; anything else is a file.
     */
    private String type;

    /**
     * Files built on the phone are uploaded to api/files/local, so they keep this default. The
     * server's value replaces it, since Gson runs the no-arg constructor first.
     */
    private String origin = "local";

    /**
     * Whatever number the listing gives; entries built on the phone take it from setSize.
     */
    private long size;

    /**
     * Unix seconds; local files never set it, so it stays 0.
     */
    private long date;

    private String hash;

    /**
     * Null means the folder's content was never fetched.
     */
    private List<File> children;

    /**
     * Stays null when the listing has no gcodeAnalysis key, and entries built on the phone have no
     * way to set it.
     */
    private GcodeAnalysis gcodeAnalysis;

    private RoboData roboData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFolder() {
        // Written this way round, so a null type counts as a file rather than throwing.
        return "folder".equals(type);
    }

    public String getOrigin() {
        return origin;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * The list itself is shared, not copied, so changing it changes this entry.
     */
    public List<File> getChildren() {
        return children;
    }

    public void setChildren(List<File> children) {
        this.children = children;
    }

    public GcodeAnalysis getGcodeAnalysis() {
        return gcodeAnalysis;
    }

    public RoboData getRoboData() {
        return roboData;
    }
}
