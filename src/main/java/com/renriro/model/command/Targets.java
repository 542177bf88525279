/*
 * Holds integer targets for two tools.
 */
package com.renriro.model.command;

public class Targets {

    private Integer tool0;
    private Integer tool1;

    /**
     * Unboxes tool0, so tool0 must be set first or this throws a NullPointerException; the same
     * holds for getTool1.
     */
    public int getTool0() {
        return tool0;
    }

    public void setTool0(int tool0) {
        this.tool0 = tool0;
    }

    public int getTool1() {
        return tool1;
    }

    public void setTool1(int tool1) {
        this.tool1 = tool1;
    }
}
