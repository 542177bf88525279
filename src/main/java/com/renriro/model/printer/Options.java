/*
 * Realm model for the choices offered when connecting a printer: lists of baud rates, ports and
 * printer profiles, plus one preferred value for each. Accessors delegate to realmGet$/realmSet$
 * so that a managed proxy can back the lists and values with the database. The realmGet$ accessors
 * return raw RealmList, and the public getters pass those lists on under generic types.
 * Preferences are stored apart from the lists, and nothing here checks that a preferred value
 * appears in its list.
 */
package com.renriro.model.printer;

import io.realm.OptionsRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class Options extends RealmObject implements OptionsRealmProxyInterface {

    /**
     * Each constant equals the name of one field below, for code that must name a field by string.
     */
    public static final String BAUDRATE_PREFERENCE = "baudratePreference";
    public static final String BAUDRATES = "baudrates";
    public static final String PORT_PREFERENCE = "portPreference";
    public static final String PORTS = "ports";
    public static final String PRINTER_PROFILE_PREFERENCE = "printerProfilePreference";
    public static final String PRINTER_PROFILES = "printerProfiles";

    /**
     * An int here but a long in Current.baudrate; on an unmanaged instance it reads 0 until it is
     * set.
     */
    private int baudratePreference;
    /**
     * The three list fields start null on an unmanaged instance, so their getters return null
     * until a list is set. On such an instance the setters keep the very list passed in and do not
     * copy it.
     */
    private RealmList<Integer> baudrates;
    private String portPreference;
    private RealmList<String> ports;
    private String printerProfilePreference;
    private RealmList<PrinterProfile> printerProfiles;

    public Options() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setBaudratePreference(int baudratePreference) {
        realmSet$baudratePreference(baudratePreference);
    }

    public int getBaudratePreference() {
        return realmGet$baudratePreference();
    }

    public RealmList<Integer> getBaudrates() {
        return realmGet$baudrates();
    }

    public void setBaudrates(RealmList<Integer> baudrates) {
        realmSet$baudrates(baudrates);
    }

    public void setPortPreference(String portPreference) {
        realmSet$portPreference(portPreference);
    }

    public String getPortPreference() {
        return realmGet$portPreference();
    }

    public RealmList<String> getPorts() {
        return realmGet$ports();
    }

    public void setPorts(RealmList<String> ports) {
        realmSet$ports(ports);
    }

    public void setPrinterProfilePreference(String printerProfilePreference) {
        realmSet$printerProfilePreference(printerProfilePreference);
    }

    public String getPrinterProfilePreference() {
        return realmGet$printerProfilePreference();
    }

    public void setPrinterProfiles(RealmList<PrinterProfile> printerProfiles) {
        realmSet$printerProfiles(printerProfiles);
    }

    /**
     * Declared to return List rather than RealmList, even though setPrinterProfiles takes a
     * RealmList, so callers see only List operations unless they cast.
     */
    public List<PrinterProfile> getPrinterProfiles() {
        return realmGet$printerProfiles();
    }

    @Override
    public int realmGet$baudratePreference() {
        return baudratePreference;
    }

    @Override
    public RealmList realmGet$baudrates() {
        return baudrates;
    }

    @Override
    public String realmGet$portPreference() {
        return portPreference;
    }

    @Override
    public RealmList realmGet$ports() {
        return ports;
    }

    @Override
    public String realmGet$printerProfilePreference() {
        return printerProfilePreference;
    }

    @Override
    public RealmList realmGet$printerProfiles() {
        return printerProfiles;
    }

    @Override
    public void realmSet$baudratePreference(int baudratePreference) {
        this.baudratePreference = baudratePreference;
    }

    @Override
    public void realmSet$baudrates(RealmList baudrates) {
        this.baudrates = baudrates;
    }

    @Override
    public void realmSet$portPreference(String portPreference) {
        this.portPreference = portPreference;
    }

    @Override
    public void realmSet$ports(RealmList ports) {
        this.ports = ports;
    }

    @Override
    public void realmSet$printerProfilePreference(String printerProfilePreference) {
        this.printerProfilePreference = printerProfilePreference;
    }

    @Override
    public void realmSet$printerProfiles(RealmList printerProfiles) {
        this.printerProfiles = printerProfiles;
    }
}
