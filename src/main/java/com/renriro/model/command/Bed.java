/*
 * Holds a bed command made of a command name and an integer target, both stored and read through
 * plain accessors.
 */
package com.renriro.model.command;

/**
 * [{"command": "target", "target": 60}]
 *
 */
public class Bed {

    public static final String COMMAND_TARGET = "target";

    private String command;

    /**
     * Primitive, so an unset target reads as 0.
     */
    private int target;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
