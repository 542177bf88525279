/*
 * Holds a feed rate command: a command name plus an integer factor, stored and returned through
 * plain accessors with no checks.
 */
package com.renriro.model.command;

/**
 * {"command": "feedrate", "factor": 125}
 *
 */
public class FeedRate {

    public static final String COMMAND_FEEDRATE = "feedrate";

    private String command;

    /**
     * An unset factor reads as 0.
     */
    private int factor;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }
}
