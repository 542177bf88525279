/*
 * Realm model that pairs one Current record with one Options record. Its public accessors delegate
 * to the realmGet$/realmSet$ methods, so a managed proxy can replace them with database reads and
 * writes.
 */
package com.renriro.model.printer;

import io.realm.ConnectionSettingsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ConnectionSettings extends RealmObject implements ConnectionSettingsRealmProxyInterface {

    /**
     * These constants equal the field names current and options, so callers can refer to the
     * fields by string.
     */
    public static final String CURRENT = "current";
    public static final String OPTIONS = "options";

    private Current current;
    private Options options;

    public ConnectionSettings() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setCurrent(Current current) {
        realmSet$current(current);
    }

    public Current getCurrent() {
        return realmGet$current();
    }

    public void setOptions(Options options) {
        realmSet$options(options);
    }

    public Options getOptions() {
        return realmGet$options();
    }

    @Override
    public Current realmGet$current() {
        return current;
    }

    @Override
    public Options realmGet$options() {
        return options;
    }

    @Override
    public void realmSet$current(Current current) {
        this.current = current;
    }

    @Override
    public void realmSet$options(Options options) {
        this.options = options;
    }
}
