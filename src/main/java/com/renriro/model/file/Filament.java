/*
 * Wraps a single Tool0 value under the key tool0, matching the JSON in the class comment.
 */
package com.renriro.model.file;

/**
 * {
 "tool0": {
 "length": 105376.7249200001,
 "volume": 253.384904
 }
 }
 */
public class Filament {

    private Tool0 tool0;

    public Tool0 getTool0() {
        return tool0;
    }

    public void setTool0(Tool0 tool0) {
        this.tool0 = tool0;
    }
}
