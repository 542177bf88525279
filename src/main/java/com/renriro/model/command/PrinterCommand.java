/*
 * Base for printer commands; it holds only the command name.
 */
package com.renriro.model.command;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrinterCommand {

    /**
     * Gson reads and writes this field under the JSON key command, not commandName.
     */
    @Expose
    @SerializedName("command")
    private String commandName;

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

}
