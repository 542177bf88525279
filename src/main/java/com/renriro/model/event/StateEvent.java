/*
 * Pairs a printer State with the IP address of the printer it describes, so a receiver knows which
 * machine the state belongs to.
 */
package com.renriro.model.event;

import com.renriro.model.printer.State;

public class StateEvent {

    private State state;

    //通知当前是哪台机器的状态更新
    private String printerIpAddress;

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public void setPrinterIpAddress(String printerIpAddress) {
        this.printerIpAddress = printerIpAddress;
    }

    public String getPrinterIpAddress() {
        return printerIpAddress;
    }
}
