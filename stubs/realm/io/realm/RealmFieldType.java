// Stands in for Realm: the property types the generated proxies name.
package io.realm;

/**
 * There is only OBJECT here; Realm's enum has every property type.
 */
public enum RealmFieldType {
    OBJECT
}
