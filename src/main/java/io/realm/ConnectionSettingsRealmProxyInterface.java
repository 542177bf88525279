/*
 * Declares the accessor pairs for a model that holds one Current object and one Options object.
 */
package io.realm;

import com.renriro.model.printer.Current;
import com.renriro.model.printer.Options;

/**
 * Realm proxies route each model field's reads and writes through these getter-setter pairs.
 */
public interface ConnectionSettingsRealmProxyInterface {
    Current realmGet$current();

    void realmSet$current(Current current);

    Options realmGet$options();

    void realmSet$options(Options options);
}
