// Stands in for Realm: the schema of one stored class, as the generated proxies name it.
package io.realm.internal;

import io.realm.RealmFieldType;

public final class OsObjectSchemaInfo {

    public static final class Builder {
        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) { }

        /**
         * This records nothing, unlike Realm's builder, which adds the link property.
         */
        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) { return this; }

        public OsObjectSchemaInfo build() { return new OsObjectSchemaInfo(); }
    }
}
