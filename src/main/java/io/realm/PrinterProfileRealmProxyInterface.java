/*
 * Declares accessor pairs for a record with an id, a name, an Axes object and a heatedBed flag.
 */
package io.realm;

import com.renriro.model.printer.Axes;

/**
 * Realm proxies route each model field's reads and writes through these getter-setter pairs.
 */
public interface PrinterProfileRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String id);

    String realmGet$name();

    void realmSet$name(String name);

    Axes realmGet$axes();

    void realmSet$axes(Axes axes);

    boolean realmGet$heatedBed();

    void realmSet$heatedBed(boolean heatedBed);
}
