// Stands in for Realm: a query over copies of the stored objects of one class.
package io.realm;

import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return keep(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return keep(fieldName, value);
    }

    /**
     * A mutable list of unmanaged copies, in the order the objects were first stored.
     */
    public List<E> findAll() {
        return objects;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    private RealmQuery<E> keep(String fieldName, Object value) {
        for (Iterator<E> it = objects.iterator(); it.hasNext(); ) {
            Object fieldValue = Realm.value(it.next(), fieldName);
            if (fieldValue == null ? value != null : !fieldValue.equals(value)) {
                it.remove();
            }
        }
        return this;
    }
}
