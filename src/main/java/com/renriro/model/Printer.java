/*
 * Realm-persisted record of a discovered printer, keyed by serviceName. The fields ipAddress,
 * state and current are @Ignore, so they live only on the in-memory object and are not stored.
 * getName and getHostName both strip the OCTOPRINT_INSTANCE_ON text from a raw service label, one
 * to give a display name and the other a host name.
 */
package com.renriro.model;

import com.renriro.model.printer.ConnectionSettings;
import com.renriro.model.printer.PrinterProfile;
import com.renriro.model.printer.State;
import com.renriro.model.websocket.Current;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Printer extends RealmObject {

    /**
     * API_KEY, SERVICE_NAME and IS_DISPLAY equal the names of the apiKey, serviceName and display
     * fields.
     */
    public static final String API_KEY = "apiKey";
    public static final String OCTOPRINT_INSTANCE_ON = "OctoPrint instance on";
    public static final String SERVICE_NAME = "serviceName";
    public static final String IS_DISPLAY = "display";

    private String apiKey;

    private String name;

    /**
     * As the primary key, it allows at most one stored Printer per service name.
     */
    @PrimaryKey
    private String serviceName;

    @Ignore
    private String ipAddress;

    private String webcamUrl;

    private boolean display;

    private int type;

    private ConnectionSettings connectionSettings;

    private PrinterProfile printerProfile;

    @Ignore
    private State state;

    @Ignore
    private Current current;

    public Printer() {
        // New printers start with type 1 unless setType changes it.
        this.type = 1;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Removes every occurrence of OCTOPRINT_INSTANCE_ON, then trims spaces at both ends. name must
     * be set first, or replace throws a NullPointerException.
     */
    public String getName() {
        return this.name.replace(OCTOPRINT_INSTANCE_ON, "").trim();
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getWebcamUrl() {
        return webcamUrl;
    }

    public void setWebcamUrl(String webcamUrl) {
        this.webcamUrl = webcamUrl;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    public void setConnectionSettings(ConnectionSettings connectionSettings) {
        this.connectionSettings = connectionSettings;
    }

    public PrinterProfile getPrinterProfile() {
        return printerProfile;
    }

    public void setPrinterProfile(PrinterProfile printerProfile) {
        this.printerProfile = printerProfile;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    /**
     * Appends the mDNS ".local" suffix; for example, OCTOPRINT_INSTANCE_ON + " octopi" gives
     * "octopi.local". serviceName must not be null.
     */
    public String getHostName() {
        return this.serviceName.replace(Printer.OCTOPRINT_INSTANCE_ON, "").trim() + ".local";
    }
}
