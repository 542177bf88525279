// Stands in for Realm: the schema of all stored classes, as the generated proxies name it.
package io.realm.internal;

public abstract class OsSchemaInfo {
    public abstract OsObjectSchemaInfo getObjectSchemaInfo(String className);
}
