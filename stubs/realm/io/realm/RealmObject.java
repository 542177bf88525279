// Stands in for Realm: the base class of stored models.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /**
     * Deletes the stored object of this class with this object's primary key.
     */
    public final void deleteFromRealm() {
        // This works on unmanaged copies, whereas Realm throws IllegalArgumentException for an
        // unmanaged object.
        Realm.remove(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy;
    }

    /**
     * Objects here are all unmanaged copies, and an unmanaged object is always valid.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        return true;
    }
}
