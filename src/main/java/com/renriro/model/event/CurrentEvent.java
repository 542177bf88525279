/*
 * Pairs a Current update with the IP address of the printer it came from, so a receiver can tell
 * which printer's state changed.
 */
package com.renriro.model.event;

import com.renriro.model.websocket.Current;

public class CurrentEvent {

    private Current current;

    //通知当前是哪台机器的状态更新
    private String printerIpAddress;

    public void setCurrent(Current current) {
        this.current = current;
    }

    public Current getCurrent() {
        return current;
    }

    public void setPrinterIpAddress(String printerIpAddress) {
        this.printerIpAddress = printerIpAddress;
    }

    public String getPrinterIpAddress() {
        return printerIpAddress;
    }
}
