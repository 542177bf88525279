/*
 * Request body for controlling the current job. Set command to one of the COMMAND_ values, and for
 * pause also set action.
 */
package com.renriro.model.command;

/**
 * {"command": "pause", "action": "resume"}
 *
 */
public class Job {

    public static final String COMMAND_CANCEL = "cancel";
    public static final String COMMAND_PAUSE = "pause";
    /**
     * Values for the action field, which only the pause command takes.
     */
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME = "resume";

    /**
     * One of COMMAND_CANCEL or COMMAND_PAUSE.
     */
    private String command;

    /**
     * Stays null for cancel, so Gson leaves it out of the JSON.
     */
    private String action;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
