/*
 * Same shape as the other printer event: a Printer and an action string, with delete and update
 * constants. Nothing checks the action against those constants.
 */
package com.renriro.model.event;

import com.renriro.model.Printer;

public class PrinterNameEvent {

    public static final String ACTION_DELETE = "action_delete";
    public static final String ACTION_UPDATE = "action_update";

    private String action; //动作

    private Printer printer; //打印机

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

}
