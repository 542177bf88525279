// Stands in for Realm: the state a generated proxy keeps; nothing makes proxies here.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E extends RealmModel> {

    private boolean underConstruction = true;
    private BaseRealm realm;
    private Row row;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;

    public ProxyState(E model) {
    }

    public void setConstructionFinished() { underConstruction = false; }

    public boolean isUnderConstruction() { return underConstruction; }

    public BaseRealm getRealm$realm() { return realm; }

    public void setRealm$realm(BaseRealm realm) { this.realm = realm; }

    public Row getRow$realm() { return row; }

    public void setRow$realm(Row row) { this.row = row; }

    public boolean getAcceptDefaultValue$realm() { return acceptDefaultValue; }

    public void setAcceptDefaultValue$realm(boolean acceptDefaultValue) { this.acceptDefaultValue = acceptDefaultValue; }

    public List<String> getExcludeFields$realm() { return excludeFields; }

    public void setExcludeFields$realm(List<String> excludeFields) { this.excludeFields = excludeFields; }

    /**
     * This accepts any value, unlike Realm, which throws IllegalArgumentException for an object
     * that is unmanaged, invalid or from another Realm.
     */
    public void checkValidObject(RealmModel value) { }
}
