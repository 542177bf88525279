// Stands in for Realm: the type of every stored model.
package io.realm;

public interface RealmModel {
}
