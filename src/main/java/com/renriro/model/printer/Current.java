/*
 * Realm model for one printer connection, holding the profile name, port, baud rate, a command
 * string and the autoconnect and save flags, all stored through the realmGet$/realmSet$ accessors.
 * The state string is the exception: it is marked @Ignore and its getter and setter touch the
 * field directly. It therefore lives only in the Java object, and every constructor call resets it
 * to "Unknown".
 */
package com.renriro.model.printer;

import io.realm.CurrentRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.internal.RealmObjectProxy;

public class Current extends RealmObject implements CurrentRealmProxyInterface {

    /**
     * The first four constants equal field names of this class; the two command constants are
     * plain strings tied to no field here.
     */
    public static final String STATE = "state";
    public static final String PRINTER_PROFILE = "printerProfile";
    public static final String PORT = "port";
    public static final String BAUDRATE = "baudrate";
    public static final String COMMAND_CONNECT = "connect";
    public static final String COMMAND_DISCONNECT = "disconnect";

    /**
     * Excluded from storage, so a Current read back from Realm starts at "Unknown" again rather
     * than holding the last value set.
     */
    @Ignore
    private String state;

    private String printerProfile;
    private String port;
    /**
     * Stored as a long, while Options keeps its baud rate preference as an int, so a value copied
     * from here into Options.setBaudratePreference needs a cast.
     */
    private long baudrate;
    private String command;
    private boolean autoconnect;
    private boolean save;


    public Current() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after context injection, so managed and unmanaged instances both get this default
        // for the ignored field.
        state = "Unknown";
    }

    public void setBaudrate(long baudrate) {
        realmSet$baudrate(baudrate);
    }

    public long getBaudrate() {
        return realmGet$baudrate();
    }

    public String getPort() {
        return realmGet$port();
    }

    public void setPort(String port) {
        realmSet$port(port);
    }

    public void setPrinterProfile(String printerProfile) {
        realmSet$printerProfile(printerProfile);
    }

    public String getPrinterProfile() {
        return realmGet$printerProfile();
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getCommand() {
        return realmGet$command();
    }

    public void setCommand(String command) {
        realmSet$command(command);
    }

    public boolean isAutoconnect() {
        return realmGet$autoconnect();
    }

    public void setAutoconnect(boolean autoconnect) {
        realmSet$autoconnect(autoconnect);
    }

    public boolean isSave() {
        return realmGet$save();
    }

    public void setSave(boolean save) {
        realmSet$save(save);
    }

    @Override
    public boolean realmGet$autoconnect() {
        return autoconnect;
    }

    @Override
    public long realmGet$baudrate() {
        return baudrate;
    }

    @Override
    public String realmGet$command() {
        return command;
    }

    @Override
    public String realmGet$port() {
        return port;
    }

    @Override
    public String realmGet$printerProfile() {
        return printerProfile;
    }

    @Override
    public boolean realmGet$save() {
        return save;
    }

    @Override
    public void realmSet$autoconnect(boolean autoconnect) {
        this.autoconnect = autoconnect;
    }

    @Override
    public void realmSet$baudrate(long baudrate) {
        this.baudrate = baudrate;
    }

    @Override
    public void realmSet$command(String command) {
        this.command = command;
    }

    @Override
    public void realmSet$port(String port) {
        this.port = port;
    }

    @Override
    public void realmSet$printerProfile(String printerProfile) {
        this.printerProfile = printerProfile;
    }

    @Override
    public void realmSet$save(boolean save) {
        this.save = save;
    }
}
