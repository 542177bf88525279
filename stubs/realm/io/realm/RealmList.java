// Stands in for Realm: a list field of a model, filled by Gson like any list.
package io.realm;

import java.util.ArrayList;

/**
 * This is a plain ArrayList, unlike Realm's RealmList, which extends AbstractList.
 */
public class RealmList<E> extends ArrayList<E> {
}
