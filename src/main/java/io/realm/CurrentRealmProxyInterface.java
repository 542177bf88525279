/*
 * Declares accessor pairs for six fields of one record: printerProfile, port and command as
 * String, baudrate as long, and autoconnect and save as boolean.
 */
package io.realm;

/**
 * Realm proxies route each model field's reads and writes through these getter-setter pairs.
 */
public interface CurrentRealmProxyInterface {
    String realmGet$printerProfile();

    void realmSet$printerProfile(String printerProfile);

    String realmGet$port();

    void realmSet$port(String port);

    long realmGet$baudrate();

    void realmSet$baudrate(long baudrate);

    String realmGet$command();

    void realmSet$command(String command);

    boolean realmGet$autoconnect();

    void realmSet$autoconnect(boolean autoconnect);

    boolean realmGet$save();

    void realmSet$save(boolean save);
}
