/*
 * Adds a print flag to the inherited command name; the flag is false until set.
 */
package com.renriro.model.command;

public class PrintCommand extends PrinterCommand {

    private boolean print; //是否打印

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isPrint() {
        return print;
    }
}
