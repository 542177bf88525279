/*
 * Holds a tool command, meant to be one of the two constants, with optional targets and an amount.
 */
package com.renriro.model.command;

public class Tool {

    public static final String COMMAND_EXTRUDE = "extrude";
    public static final String COMMAND_TARGET = "target";

    private String command;

    /**
     * Both start null, so a command that never sets one gets null from its getter and, under
     * Gson's defaults, no key in the JSON.
     */
    private Targets targets = null;
    private Double amount = null;

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public Targets getTargets() {
        return targets;
    }

    public void setTargets(Targets targets) {
        this.targets = targets;
    }



    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getAmount() {
        return amount;
    }

}
