/*
 * Realm model for a printer profile, holding a string id and name, a nested Axes record and a
 * heated-bed flag. Its public accessors delegate to realmGet$/realmSet$, which lets a managed
 * proxy read and write the database instead of these fields.
 */
package com.renriro.model.printer;

import io.realm.PrinterProfileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class PrinterProfile extends RealmObject implements PrinterProfileRealmProxyInterface {

    /**
     * ID and NAME equal the field names id and name; the axes and heatedBed fields have no such
     * constants.
     */
    public static final String ID = "id";
    public static final String NAME = "name";

    private String id;
    private String name;
    /**
     * Holds a reference to a separate Axes object. On an unmanaged instance it stays null until
     * setAxes is called, so callers of getAxes must allow for null.
     */
    private Axes axes;
    private boolean heatedBed;

    public PrinterProfile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getName() {
        return realmGet$name();
    }

    public Axes getAxes() {
        return realmGet$axes();
    }

    public void setAxes(Axes axes) {
        realmSet$axes(axes);
    }

    public void setHeatedBed(boolean heatedBed) {
        realmSet$heatedBed(heatedBed);
    }

    public boolean isHeatedBed() {
        return realmGet$heatedBed();
    }

    @Override
    public Axes realmGet$axes() {
        return axes;
    }

    @Override
    public boolean realmGet$heatedBed() {
        return heatedBed;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$axes(Axes axes) {
        this.axes = axes;
    }

    @Override
    public void realmSet$heatedBed(boolean heatedBed) {
        this.heatedBed = heatedBed;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
