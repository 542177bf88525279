// Stands in for Realm: an in-process object store that every instance of the process shares.
package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each class has a table of its objects as JSON, in the order they were first stored, keyed by
 * their @PrimaryKey value. Objects go in and come out as deep copies, so every object a caller
 * holds is unmanaged. Fields marked @Ignore are not kept. Writes take effect at once.
 */
public class Realm extends BaseRealm {

    private static final Map<Class<?>, Map<Object, String>> TABLES = new HashMap<>();

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    private Realm() {
    }

    /**
     * This makes a new instance on every call, unlike Realm, which hands out one reference-counted
     * instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Both of these do nothing, and writes here take effect without a transaction, unlike Realm,
     * where copyToRealm or deleteAll outside a transaction throws IllegalStateException.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Stores a copy as a new object; an object with the same primary key must not be stored yet.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    /**
     * Stores a copy under the object's primary key, replacing the one stored before.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    /**
     * Starts a query over copies of the objects of the class stored now.
     */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        // The copies are taken when the query starts, so a write made before findAll doesn't show,
        // unlike Realm, which runs the query at findAll.
        List<E> objects = new ArrayList<>();
        synchronized (TABLES) {
            Map<Object, String> table = TABLES.get(clazz);
            if (table != null) {
                for (String json : table.values()) {
                    objects.add(GSON.fromJson(json, clazz));
                }
            }
        }
        return new RealmQuery<>(objects);
    }

    public void deleteAll() {
        checkIfValid();
        synchronized (TABLES) {
            TABLES.clear();
        }
    }

    /**
     * Named by the generated proxies only; nothing makes proxies here.
     */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        return null;
    }

    /**
     * getTable and getSchema give null here, unlike Realm, which returns the class's table and the
     * schema.
     */
    Table getTable(Class<? extends RealmModel> clazz) {
        return null;
    }

    RealmSchema getSchema() {
        return null;
    }

    /**
     * Removes the stored object of the same class with the same primary key.
     */
    static void remove(RealmModel object) {
        Object id = id(object);
        synchronized (TABLES) {
            Map<Object, String> table = TABLES.get(object.getClass());
            if (table != null) {
                table.remove(id);
            }
        }
    }

    /**
     * Reads the named field of a model object.
     */
    static Object value(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object id(RealmModel object) {
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass() + " has no @PrimaryKey");
        }
        return value(object, key.getName());
    }

    /**
     * An object of a class without a primary key is stored as a new one under a key of its own.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E store(E object, boolean update) {
        checkIfValid();
        Class<E> clazz = (Class<E>) object.getClass();
        Object id = update || primaryKey(clazz) != null ? id(object) : new Object();
        String json = GSON.toJson(object);
        synchronized (TABLES) {
            Map<Object, String> table = TABLES.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                TABLES.put(clazz, table);
            }
            if (!update && table.containsKey(id)) {
                throw new IllegalArgumentException("Primary key value already exists: " + id);
            }
            table.put(id, json);
        }
        return GSON.fromJson(json, clazz);
    }
}
