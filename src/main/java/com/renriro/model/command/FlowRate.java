/*
 * Holds a flow rate command with the same shape as the feed rate one: a command name and an
 * integer factor, stored exactly as given.
 */
package com.renriro.model.command;

/**
 * {"command": "flowrate", "factor": 125}
 *
 */
public class FlowRate {

    public static String COMMAND_FLOWRATE = "flowrate";

    private String command;

    private int factor;

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }

}
