/*
 * Maps the Axes model onto a Realm table whose only columns are four object links, e, x, y and z,
 * to rows of types E, X, Y and Z. AxesColumnInfo resolves each link's column index from the open
 * schema, and realm$injectObjectContext loads that index set and the backing row into each proxy
 * before any accessor runs. The static methods create Axes rows from JSON, copy or insert
 * unmanaged object graphs into a Realm, and make depth-limited unmanaged copies. Each of these
 * forwards the e, x, y and z links to the matching proxy class of the target type, and shares an
 * identity cache with it so that an object reached twice maps to one row or one copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.renriro.model.printer.Axes;
import com.renriro.model.printer.axes.X;
import com.renriro.model.printer.axes.Y;
import com.renriro.model.printer.axes.Z;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed Axes whose getters and setters read and write the backing row instead of plain fields.
 * The columnInfo and proxyState fields are null until realm$injectObjectContext fills them, and
 * every accessor dereferences both.
 */
public class AxesRealmProxy extends Axes implements RealmObjectProxy, AxesRealmProxyInterface {

    /**
     * Holds the column index of each of the four link properties, looked up by property name in
     * the "Axes" object schema of the open file. The indices therefore follow the stored schema,
     * not the order in which the properties are declared.
     */
    static final class AxesColumnInfo extends ColumnInfo {
        long eIndex;
        long xIndex;
        long yIndex;
        long zIndex;

        AxesColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 4 matches the four addColumnDetails calls below, one for each link
            // column.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Axes");
            // The property names passed here must match those used in
            // createExpectedObjectSchemaInfo and FIELD_NAMES, or the lookup does not find the
            // column.
            this.eIndex = addColumnDetails("e", objectSchemaInfo);
            this.xIndex = addColumnDetails("x", objectSchemaInfo);
            this.yIndex = addColumnDetails("y", objectSchemaInfo);
            this.zIndex = addColumnDetails("z", objectSchemaInfo);
        }

        /**
         * Builds a copy of an existing index set; copy(src, this) runs after super so the four
         * index values are taken from src.
         */
        AxesColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Used by the base class when it needs a separate instance; the mutable flag is passed
            // on unchanged.
            return new AxesColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to AxesColumnInfo, so passing a column set for another class
            // throws ClassCastException.
            final AxesColumnInfo src = (AxesColumnInfo) rawSrc;
            final AxesColumnInfo dst = (AxesColumnInfo) rawDst;
            dst.eIndex = src.eIndex;
            dst.xIndex = src.xIndex;
            dst.yIndex = src.yIndex;
            dst.zIndex = src.zIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Filled only by realm$injectObjectContext; accessors called before that throw
     * NullPointerException.
     */
    private AxesColumnInfo columnInfo;
    /**
     * Carries the Realm, the row and the construction-time flags that the setters read.
     */
    private ProxyState<Axes> proxyState;

    /**
     * Lists the property names in declaration order; the wrapper is unmodifiable, so callers
     * cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("e");
        fieldNames.add("x");
        fieldNames.add("y");
        fieldNames.add("z");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * setConstructionFinished is called on proxyState, so realm$injectObjectContext must already
     * have set it when this body runs. Setters called before this point take the
     * under-construction branch.
     */
    AxesRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The thread-local context must have been filled for this object by the caller that
        // creates it; the cast assumes its column info is the Axes index set.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AxesColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Axes>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two values are read by the setters while construction is still in progress and
        // decide whether field initializers may write to the row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still usable, returns null for an empty link, and otherwise returns
     * the linked E row as a managed object. The false argument stops the linked object's own
     * constructor defaults from being written back to its row.
     */
    @Override
    public com.renriro.model.printer.axes.E realmGet$e() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.eIndex)) {
            return null;
        }
        // A new managed object is built on each call, so two calls return different instances for
        // the same row; these compare equal through equals.
        return proxyState.getRealm$realm().get(com.renriro.model.printer.axes.E.class, proxyState.getRow$realm().getLink(columnInfo.eIndex), false, Collections.<String>emptyList());
    }

    /**
     * Has two modes. While the object is being constructed, the setter only writes when defaults
     * are accepted and "e" is not excluded, and it copies an unmanaged value into the Realm first.
     * After construction, the value must already be a managed object and is linked directly.
     */
    @Override
    public void realmSet$e(com.renriro.model.printer.axes.E value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, values set by Axes's constructor or field
            // initializers are dropped, so they cannot overwrite the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes every key present in the JSON, so a
            // constructor default for a key does not race the JSON value written afterwards.
            if (proxyState.getExcludeFields$realm().contains("e")) {
                return;
            }
            // An unmanaged default value is copied into the Realm so that it has a row index to
            // link to. The cast assumes the owning Realm is a typed Realm.
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.eIndex);
            } else {
                proxyState.checkValidObject(value);
                // Writes through the table with the final true flagging the value as a default,
                // rather than as an ordinary row write.
                row.getTable().setLink(columnInfo.eIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction there is no copyToRealm step, and the value is cast to
        // RealmObjectProxy after checkValidObject has vetted it, so an unmanaged value is not
        // linked here.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.eIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.eIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lookup as realmGet$e, but for the x link and type X.
     */
    @Override
    public X realmGet$x() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.xIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(X.class, proxyState.getRow$realm().getLink(columnInfo.xIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two modes as realmSet$e, using the x column and the "x" exclusion key.
     */
    @Override
    public void realmSet$x(X value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("x")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.xIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.xIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.xIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.xIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lookup as realmGet$e, but for the y link and type Y.
     */
    @Override
    public Y realmGet$y() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.yIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Y.class, proxyState.getRow$realm().getLink(columnInfo.yIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two modes as realmSet$e, using the y column and the "y" exclusion key.
     */
    @Override
    public void realmSet$y(Y value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("y")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.yIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.yIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.yIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.yIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lookup as realmGet$e, but for the z link and type Z.
     */
    @Override
    public Z realmGet$z() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.zIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Z.class, proxyState.getRow$realm().getLink(columnInfo.zIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two modes as realmSet$e, using the z column and the "z" exclusion key.
     */
    @Override
    public void realmSet$z(Z value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("z")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.zIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.zIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.zIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.zIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares 4 persisted properties and 0 computed ones; each link names its target class by
        // its schema name.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Axes", 4, 0);
        builder.addPersistedLinkProperty("e", RealmFieldType.OBJECT, "E");
        builder.addPersistedLinkProperty("x", RealmFieldType.OBJECT, "X");
        builder.addPersistedLinkProperty("y", RealmFieldType.OBJECT, "Y");
        builder.addPersistedLinkProperty("z", RealmFieldType.OBJECT, "Z");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The indices are resolved against the schema passed in, so they reflect the file actually
     * opened.
     */
    public static AxesColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AxesColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Axes";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Works in two passes. First it collects the keys present in the JSON, so that object creation
     * skips constructor defaults for exactly those links. Then it sets each present link: JSON
     * null clears it, and a nested object is built by the target type's proxy with the same update
     * flag. Absent keys keep their defaults. For example, {"x":null,"y":{...}} excludes x and y,
     * clears x, links y to a new Y row, and leaves e and z with their defaults.
     */
    public static Axes createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("e")) {
            excludeFields.add("e");
        }
        if (json.has("x")) {
            excludeFields.add("x");
        }
        if (json.has("y")) {
            excludeFields.add("y");
        }
        if (json.has("z")) {
            excludeFields.add("z");
        }
        // The update flag is only passed on to the nested objects; Axes itself is always created
        // as a new row here, with defaults accepted except for the excluded keys.
        Axes obj = realm.createObjectInternal(Axes.class, true, excludeFields);

        final AxesRealmProxyInterface objProxy = (AxesRealmProxyInterface) obj;
        if (json.has("e")) {
            if (json.isNull("e")) {
                objProxy.realmSet$e(null);
            } else {
                // A value for "e" that is neither null nor a JSON object makes getJSONObject throw
                // JSONException.
                com.renriro.model.printer.axes.E eObj = ERealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("e"), update);
                objProxy.realmSet$e(eObj);
            }
        }
        if (json.has("x")) {
            if (json.isNull("x")) {
                objProxy.realmSet$x(null);
            } else {
                X xObj = XRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("x"), update);
                objProxy.realmSet$x(xObj);
            }
        }
        if (json.has("y")) {
            if (json.isNull("y")) {
                objProxy.realmSet$y(null);
            } else {
                Y yObj = YRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("y"), update);
                objProxy.realmSet$y(yObj);
            }
        }
        if (json.has("z")) {
            if (json.isNull("z")) {
                objProxy.realmSet$z(null);
            } else {
                Z zObj = ZRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("z"), update);
                objProxy.realmSet$z(zObj);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged Axes, then copies the whole graph
     * into the Realm in one copyToRealm call. Keys are handled in stream order, so a repeated key
     * leaves the last value. Unknown keys are skipped with their values.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Axes createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Axes obj = new Axes();
        final AxesRealmProxyInterface objProxy = (AxesRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("e")) {
                // A null token must still be consumed with skipValue, or the reader would stay on
                // the value and the next nextName call would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$e(null);
                } else {
                    // The nested reader call starts at the object's opening brace and must consume
                    // through its closing brace, so that the loop resumes at the next name.
                    com.renriro.model.printer.axes.E eObj = ERealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$e(eObj);
                }
            } else if (name.equals("x")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$x(null);
                } else {
                    X xObj = XRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$x(xObj);
                }
            } else if (name.equals("y")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$y(null);
                } else {
                    Y yObj = YRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$y(yObj);
                }
            } else if (name.equals("z")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$z(null);
                } else {
                    Z zObj = ZRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$z(zObj);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * An object that is already managed in another thread's Realm is rejected. One managed by a
     * Realm at the same path is returned as is. Any other object is looked up in the cache, so an
     * object reached again during one copy maps to the row made for it the first time. Everything
     * else is copied.
     */
    public static Axes copyOrUpdate(Realm realm, Axes object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            ProxyState<?> realmProxyState = realmObjectProxy.realmGet$proxyState();
            if (realmProxyState.getRealm$realm() != null) {
                BaseRealm otherRealm = realmProxyState.getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A managed object from a Realm at a different path falls through and is copied
                // like an unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        Object cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Axes) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row without constructor defaults and registers it in the cache before the
     * links are copied, so a path through E, X, Y or Z that leads back to newObject resolves to
     * this row instead of recursing. Each link is then cleared, pointed at a cached copy, or
     * copied through the target type's copyOrUpdate.
     */
    public static Axes copy(Realm realm, Axes newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Axes) cachedRealmObject;
        } else {
            // The false argument keeps Axes constructor defaults off the row; every link is then
            // set explicitly below.
            Axes realmObject = realm.createObjectInternal(Axes.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final AxesRealmProxyInterface realmObjectSource = (AxesRealmProxyInterface) newObject;
            final AxesRealmProxyInterface realmObjectCopy = (AxesRealmProxyInterface) realmObject;

            com.renriro.model.printer.axes.E eObj = realmObjectSource.realmGet$e();
            if (eObj == null) {
                realmObjectCopy.realmSet$e(null);
            } else {
                // A cache hit means this object was already copied earlier in the same operation,
                // so its row is reused instead of being duplicated.
                com.renriro.model.printer.axes.E cachee = (com.renriro.model.printer.axes.E) cache.get(eObj);
                if (cachee != null) {
                    realmObjectCopy.realmSet$e(cachee);
                } else {
                    realmObjectCopy.realmSet$e(ERealmProxy.copyOrUpdate(realm, eObj, update, cache));
                }
            }

            X xObj = realmObjectSource.realmGet$x();
            if (xObj == null) {
                realmObjectCopy.realmSet$x(null);
            } else {
                X cachex = (X) cache.get(xObj);
                if (cachex != null) {
                    realmObjectCopy.realmSet$x(cachex);
                } else {
                    realmObjectCopy.realmSet$x(XRealmProxy.copyOrUpdate(realm, xObj, update, cache));
                }
            }

            Y yObj = realmObjectSource.realmGet$y();
            if (yObj == null) {
                realmObjectCopy.realmSet$y(null);
            } else {
                Y cachey = (Y) cache.get(yObj);
                if (cachey != null) {
                    realmObjectCopy.realmSet$y(cachey);
                } else {
                    realmObjectCopy.realmSet$y(YRealmProxy.copyOrUpdate(realm, yObj, update, cache));
                }
            }

            Z zObj = realmObjectSource.realmGet$z();
            if (zObj == null) {
                realmObjectCopy.realmSet$z(null);
            } else {
                Z cachez = (Z) cache.get(zObj);
                if (cachez != null) {
                    realmObjectCopy.realmSet$z(cachez);
                } else {
                    realmObjectCopy.realmSet$z(ZRealmProxy.copyOrUpdate(realm, zObj, update, cache));
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes one object with native calls and returns its row index. An object already managed by
     * a Realm at the same path is not written again; its existing index is returned. Null links
     * are skipped rather than cleared. The cache maps each written object to its row index, so if
     * two Axes share one E instance, only one E row is made.
     */
    public static long insert(Realm realm, Axes object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Axes.class);
        long tableNativePtr = table.getNativePtr();
        AxesColumnInfo columnInfo = (AxesColumnInfo) realm.getSchema().getColumnInfo(Axes.class);
        long rowIndex = OsObject.createRow(table);
        // The row is cached before the links are followed, so a cycle leading back to this object
        // uses the cached index instead of inserting again.
        cache.put(object, rowIndex);
        com.renriro.model.printer.axes.E eObj = ((AxesRealmProxyInterface) object).realmGet$e();
        if (eObj != null) {
            Long cachee = cache.get(eObj);
            if (cachee == null) {
                cachee = ERealmProxy.insert(realm, eObj, cache);
            }
            // The false flag marks this as an ordinary write rather than a default value.
            Table.nativeSetLink(tableNativePtr, columnInfo.eIndex, rowIndex, cachee, false);
        }

        X xObj = ((AxesRealmProxyInterface) object).realmGet$x();
        if (xObj != null) {
            Long cachex = cache.get(xObj);
            if (cachex == null) {
                cachex = XRealmProxy.insert(realm, xObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.xIndex, rowIndex, cachex, false);
        }

        Y yObj = ((AxesRealmProxyInterface) object).realmGet$y();
        if (yObj != null) {
            Long cachey = cache.get(yObj);
            if (cachey == null) {
                cachey = YRealmProxy.insert(realm, yObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.yIndex, rowIndex, cachey, false);
        }

        Z zObj = ((AxesRealmProxyInterface) object).realmGet$z();
        if (zObj != null) {
            Long cachez = cache.get(zObj);
            if (cachez == null) {
                cachez = ZRealmProxy.insert(realm, zObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.zIndex, rowIndex, cachez, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. An object already in the cache, including a repeat within the same
     * iterator, is skipped. A managed object at the same path is recorded with its existing index.
     * Every element is cast to Axes, so any other model type in the iterator throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Axes.class);
        table.getNativePtr();
        AxesColumnInfo columnInfo = (AxesColumnInfo) realm.getSchema().getColumnInfo(Axes.class);
        Axes object = null;
        while (objects.hasNext()) {
            object = (Axes) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            com.renriro.model.printer.axes.E eObj = ((AxesRealmProxyInterface) object).realmGet$e();
            if (eObj != null) {
                Long cachee = cache.get(eObj);
                if (cachee == null) {
                    cachee = ERealmProxy.insert(realm, eObj, cache);
                }
                // Links are written through the Table object, unlike the single-object insert,
                // which uses the native pointer.
                table.setLink(columnInfo.eIndex, rowIndex, cachee, false);
            }

            X xObj = ((AxesRealmProxyInterface) object).realmGet$x();
            if (xObj != null) {
                Long cachex = cache.get(xObj);
                if (cachex == null) {
                    cachex = XRealmProxy.insert(realm, xObj, cache);
                }
                table.setLink(columnInfo.xIndex, rowIndex, cachex, false);
            }

            Y yObj = ((AxesRealmProxyInterface) object).realmGet$y();
            if (yObj != null) {
                Long cachey = cache.get(yObj);
                if (cachey == null) {
                    cachey = YRealmProxy.insert(realm, yObj, cache);
                }
                table.setLink(columnInfo.yIndex, rowIndex, cachey, false);
            }

            Z zObj = ((AxesRealmProxyInterface) object).realmGet$z();
            if (zObj != null) {
                Long cachez = cache.get(zObj);
                if (cachez == null) {
                    cachez = ZRealmProxy.insert(realm, zObj, cache);
                }
                table.setLink(columnInfo.zIndex, rowIndex, cachez, false);
            }
        }
    }

    /**
     * Like insert, but a null link is cleared explicitly with nativeNullifyLink, and links are
     * followed with the target types' insertOrUpdate. Axes has no key to match on, so an object
     * not managed at this path always gets a new row.
     */
    public static long insertOrUpdate(Realm realm, Axes object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Axes.class);
        long tableNativePtr = table.getNativePtr();
        AxesColumnInfo columnInfo = (AxesColumnInfo) realm.getSchema().getColumnInfo(Axes.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        com.renriro.model.printer.axes.E eObj = ((AxesRealmProxyInterface) object).realmGet$e();
        if (eObj != null) {
            Long cachee = cache.get(eObj);
            if (cachee == null) {
                cachee = ERealmProxy.insertOrUpdate(realm, eObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.eIndex, rowIndex, cachee, false);
        } else {
            // Clearing the link on null makes the stored value follow the object exactly, instead
            // of leaving the column untouched as insert does.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.eIndex, rowIndex);
        }
        X xObj = ((AxesRealmProxyInterface) object).realmGet$x();
        if (xObj != null) {
            Long cachex = cache.get(xObj);
            if (cachex == null) {
                cachex = XRealmProxy.insertOrUpdate(realm, xObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.xIndex, rowIndex, cachex, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.xIndex, rowIndex);
        }
        Y yObj = ((AxesRealmProxyInterface) object).realmGet$y();
        if (yObj != null) {
            Long cachey = cache.get(yObj);
            if (cachey == null) {
                cachey = YRealmProxy.insertOrUpdate(realm, yObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.yIndex, rowIndex, cachey, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.yIndex, rowIndex);
        }
        Z zObj = ((AxesRealmProxyInterface) object).realmGet$z();
        if (zObj != null) {
            Long cachez = cache.get(zObj);
            if (cachez == null) {
                cachez = ZRealmProxy.insertOrUpdate(realm, zObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.zIndex, rowIndex, cachez, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.zIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same skip rules as the bulk insert; each new row
     * clears the links that are null on its source object.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Axes.class);
        long tableNativePtr = table.getNativePtr();
        AxesColumnInfo columnInfo = (AxesColumnInfo) realm.getSchema().getColumnInfo(Axes.class);
        Axes object = null;
        while (objects.hasNext()) {
            object = (Axes) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            com.renriro.model.printer.axes.E eObj = ((AxesRealmProxyInterface) object).realmGet$e();
            if (eObj != null) {
                Long cachee = cache.get(eObj);
                if (cachee == null) {
                    cachee = ERealmProxy.insertOrUpdate(realm, eObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.eIndex, rowIndex, cachee, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.eIndex, rowIndex);
            }

            X xObj = ((AxesRealmProxyInterface) object).realmGet$x();
            if (xObj != null) {
                Long cachex = cache.get(xObj);
                if (cachex == null) {
                    cachex = XRealmProxy.insertOrUpdate(realm, xObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.xIndex, rowIndex, cachex, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.xIndex, rowIndex);
            }

            Y yObj = ((AxesRealmProxyInterface) object).realmGet$y();
            if (yObj != null) {
                Long cachey = cache.get(yObj);
                if (cachey == null) {
                    cachey = YRealmProxy.insertOrUpdate(realm, yObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.yIndex, rowIndex, cachey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.yIndex, rowIndex);
            }

            Z zObj = ((AxesRealmProxyInterface) object).realmGet$z();
            if (zObj != null) {
                Long cachez = cache.get(zObj);
                if (cachez == null) {
                    cachez = ZRealmProxy.insertOrUpdate(realm, zObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.zIndex, rowIndex, cachez, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.zIndex, rowIndex);
            }
        }
    }

    /**
     * Returns null when the depth limit is passed, so the links of the deepest copied objects stay
     * null. With maxDepth 0, the Axes itself is copied, but its four children are requested at
     * depth 1 and all come back null. The cache is keyed by the managed object and records the
     * smallest depth at which its copy was filled.
     */
    public static Axes createDetachedCopy(Axes realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Axes unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Axes();
            // Cached before the links are copied, so a cycle back to this object returns the same
            // unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object, or refill it because it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Axes)cachedObject.object;
            }
            unmanagedObject = (Axes)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        final AxesRealmProxyInterface unmanagedCopy = (AxesRealmProxyInterface) unmanagedObject;
        final AxesRealmProxyInterface realmSource = (AxesRealmProxyInterface) realmObject;

        // Deep copy of e
        unmanagedCopy.realmSet$e(ERealmProxy.createDetachedCopy(realmSource.realmGet$e(), currentDepth + 1, maxDepth, cache));

        // Deep copy of x
        unmanagedCopy.realmSet$x(XRealmProxy.createDetachedCopy(realmSource.realmGet$x(), currentDepth + 1, maxDepth, cache));

        // Deep copy of y
        unmanagedCopy.realmSet$y(YRealmProxy.createDetachedCopy(realmSource.realmGet$y(), currentDepth + 1, maxDepth, cache));

        // Deep copy of z
        unmanagedCopy.realmSet$z(ZRealmProxy.createDetachedCopy(realmSource.realmGet$z(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    @SuppressWarnings("ArrayToString")
    @Override
    public String toString() {
        // A deleted row or a closed Realm yields a fixed text instead of reading the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Only shows whether each link is set, by the type name, never the linked contents; for
        // example Axes = proxy[{e:E},{x:null},{y:Y},{z:null}].
        StringBuilder stringBuilder = new StringBuilder("Axes = proxy[");
        stringBuilder.append("{e:");
        stringBuilder.append(realmGet$e() != null ? "E" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{x:");
        stringBuilder.append(realmGet$x() != null ? "X" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{y:");
        stringBuilder.append(realmGet$y() != null ? "Y" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{z:");
        stringBuilder.append(realmGet$z() != null ? "Z" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Null until realm$injectObjectContext has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash depends on where the row lives (file path, table name, row index), not on the
        // link values, matching equals.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; a row index of
        // 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another AxesRealmProxy can be equal, so a plain unmanaged Axes never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        AxesRealmProxy aAxes = (AxesRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAxes.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAxes.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two separate proxy instances for the same row in the same file and table compare equal.
        if (proxyState.getRow$realm().getIndex() != aAxes.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
