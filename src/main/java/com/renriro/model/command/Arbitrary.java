/*
 * Request body that Gson writes as a JSON array of raw printer commands.
 */
package com.renriro.model.command;

/**
 * {"commands": ["M106 S127.5"]}
 *
 */
public class Arbitrary {

    /**
     * Sent to the printer line by line, in order.
     */
    private String[] commands;

    public void setCommands(String[] commands) {
        this.commands = commands;
    }
}
