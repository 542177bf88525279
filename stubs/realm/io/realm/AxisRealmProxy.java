// Stands in for Realm: the generated proxies of the axis classes that AxesRealmProxy calls.
package io.realm;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;

import java.util.Map;

import org.json.JSONObject;

/**
 * Nothing makes proxies here, so these are never reached; ERealmProxy, XRealmProxy, YRealmProxy
 * and ZRealmProxy inherit them.
 */
abstract class AxisRealmProxy {
    /**
     * Each of these gives null or 0 and makes nothing, unlike the proxies Realm generates, which
     * create, copy or insert the object.
     */
    static <T extends RealmModel> T createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return null; }

    static <T extends RealmModel> T createUsingJsonStream(Realm realm, JsonReader reader) { return null; }

    static <T extends RealmModel> T copyOrUpdate(Realm realm, T object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return null; }

    static long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) { return 0; }

    static long insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) { return 0; }

    static <T extends RealmModel> T createDetachedCopy(T object, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return null; }
}
