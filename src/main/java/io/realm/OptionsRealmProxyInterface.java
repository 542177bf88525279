/*
 * Declares accessor pairs for three lists, each with a preference beside it. baudrates has an int
 * baudratePreference, while ports and printerProfiles have String preferences. The lists are raw
 * RealmList types, so their element type is not fixed here.
 */
package io.realm;

/**
 * Realm proxies route each model field's reads and writes through these getter-setter pairs.
 */
public interface OptionsRealmProxyInterface {
    int realmGet$baudratePreference();

    void realmSet$baudratePreference(int baudratePreference);

    RealmList realmGet$baudrates();

    void realmSet$baudrates(RealmList baudrates);

    String realmGet$portPreference();

    void realmSet$portPreference(String portPreference);

    RealmList realmGet$ports();

    void realmSet$ports(RealmList ports);

    String realmGet$printerProfilePreference();

    void realmSet$printerProfilePreference(String printerProfilePreference);

    RealmList realmGet$printerProfiles();

    void realmSet$printerProfiles(RealmList printerProfiles);
}
