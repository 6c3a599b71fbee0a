// Stand-in for LitePal's storage engine (see org.litepal.LitePal). Mapping, worked out from how the
// app's beans and queries use it: table = lower-case class name after the package ("Outer$Inner" ->
// "outer$inner"); column "id" INTEGER PRIMARY KEY plus one column per field of a simple type
// (String, numbers, boolean as 1/0, byte[] as BLOB), named by the lower-case field name. A field
// holding another LitePalSupport bean or a Collection of them is an association: the child's table
// gets a column "<parenttable>_id" holding the parent's row id. Values always go in as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Store {

    private static final String TAG = "LitePal";

    private static final Set<Class<?>> KNOWN_TABLES = new HashSet<>();

    private Store() {
    }

    public static synchronized void forgetTables() {
        KNOWN_TABLES.clear();
    }

    public static <T> List<T> find(Class<T> cls, String[] conditions, String limit) {
        SQLiteDatabase db = ensureTable(cls);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(quote(tableName(cls)), null, clause(conditions), args(conditions),
                null, null, "id", limit)) {
            while (c.moveToNext()) {
                T bean = newInstance(cls);
                for (Field f : fields(cls)) {
                    int i = c.getColumnIndex(column(f));
                    if (i >= 0 && isSimple(f.getType())) {
                        f.set(bean, read(c, i, f.getType()));
                    }
                }
                setId((LitePalSupport) bean, c.getLong(c.getColumnIndex("id")));
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + cls.getName(), e);
        }
        return list;
    }

    public static int deleteAll(Class<?> cls, String[] conditions) {
        return ensureTable(cls).delete(quote(tableName(cls)), clause(conditions), args(conditions));
    }

    static boolean save(LitePalSupport bean) {
        try {
            SQLiteDatabase db = ensureTable(bean.getClass());
            ContentValues values = values(bean, false);
            String table = quote(tableName(bean.getClass()));
            if (bean.baseObjId <= 0
                    || db.update(table, values, "id = ?", new String[]{String.valueOf(bean.baseObjId)}) == 0) {
                long id = db.insertOrThrow(table, null, values);
                setId(bean, id);
            }
            saveAssociations(db, bean);
            return true;
        } catch (RuntimeException | IllegalAccessException e) {
            Log.e(TAG, "save failed: " + bean.getClass().getName(), e);
            return false;
        }
    }

    static boolean saveOrUpdate(LitePalSupport bean, String[] conditions) {
        SQLiteDatabase db = ensureTable(bean.getClass());
        String table = quote(tableName(bean.getClass()));
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(table, new String[]{"id"}, clause(conditions), args(conditions),
                null, null, "id")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        if (ids.isEmpty()) {
            return save(bean);
        }
        try {
            ContentValues values = values(bean, true);
            for (Long id : ids) {
                if (values.size() > 0) {
                    db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
                }
            }
            setId(bean, ids.get(0));
            saveAssociations(db, bean);
            return true;
        } catch (RuntimeException | IllegalAccessException e) {
            Log.e(TAG, "update failed: " + bean.getClass().getName(), e);
            return false;
        }
    }

    private static void saveAssociations(SQLiteDatabase db, LitePalSupport parent) throws IllegalAccessException {
        String fk = tableName(parent.getClass()) + "_id";
        for (Field f : fields(parent.getClass())) {
            if (childClass(f) == null) {
                continue;
            }
            Object value = f.get(parent);
            Collection<?> children = value instanceof Collection ? (Collection<?>) value
                    : value == null ? Collections.emptyList() : Collections.singletonList(value);
            for (Object o : children) {
                LitePalSupport child = (LitePalSupport) o;
                if (child == null) {
                    continue;
                }
                if (child.baseObjId <= 0 && !save(child)) {
                    continue;
                }
                ContentValues link = new ContentValues();
                link.put(fk, parent.baseObjId);
                db.update(quote(tableName(child.getClass())), link, "id = ?",
                        new String[]{String.valueOf(child.baseObjId)});
            }
        }
    }

    /**
     * Creates the class's table (or adds columns it lacks) and the foreign-key columns its
     * associations need in the child tables.
     */
    private static synchronized SQLiteDatabase ensureTable(Class<?> cls) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (!KNOWN_TABLES.add(cls)) {
            return db;
        }
        try {
            String table = quote(tableName(cls));
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            for (Field f : fields(cls)) {
                if (isSimple(f.getType())) {
                    addColumn(db, cls, column(f), sqlType(f.getType()));
                }
            }
            for (Field f : fields(cls)) {
                Class<?> child = childClass(f);
                if (child != null) {
                    ensureTable(child);
                    addColumn(db, child, tableName(cls) + "_id", "INTEGER");
                }
            }
        } catch (RuntimeException e) {
            KNOWN_TABLES.remove(cls);
            throw e;
        }
        return db;
    }

    private static void addColumn(SQLiteDatabase db, Class<?> cls, String column, String type) {
        String table = quote(tableName(cls));
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return;
                }
            }
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(column) + " " + type);
    }

    private static ContentValues values(LitePalSupport bean, boolean skipDefaults) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(bean.getClass())) {
            Class<?> t = f.getType();
            if (!isSimple(t)) {
                continue;
            }
            Object v = f.get(bean);
            if (v instanceof Boolean) {
                v = (Boolean) v ? 1 : 0;
            }
            if (skipDefaults && (v == null || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                continue;
            }
            String col = column(f);
            if (v == null) {
                values.putNull(col);
            } else if (v instanceof String) {
                values.put(col, (String) v);
            } else if (v instanceof byte[]) {
                values.put(col, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(col, ((Number) v).doubleValue());
            } else {
                values.put(col, ((Number) v).longValue());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? (t == boolean.class ? (Object) false : defaultNumber(t)) : null;
        }
        if (t == String.class) {
            return c.getString(i);
        } else if (t == byte[].class) {
            return c.getBlob(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        return c.getDouble(i);
    }

    private static Object defaultNumber(Class<?> t) {
        if (t == long.class) {
            return 0L;
        } else if (t == short.class) {
            return (short) 0;
        } else if (t == byte.class) {
            return (byte) 0;
        } else if (t == float.class) {
            return 0f;
        } else if (t == double.class) {
            return 0d;
        }
        return 0;
    }

    /** Keeps the row id in the bean and in its own "id" field when it declares one. */
    private static void setId(LitePalSupport bean, long id) throws IllegalAccessException {
        bean.baseObjId = id;
        for (Class<?> k = bean.getClass(); k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(bean, (int) id);
                    } else if (t == long.class || t == Long.class) {
                        f.set(bean, id);
                    }
                    return;
                }
            }
        }
    }

    /** Instance fields of the bean class and its superclasses below LitePalSupport, "id" aside. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || "id".equalsIgnoreCase(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** The bean class an association field holds, or null when the field is not one. */
    private static Class<?> childClass(Field f) {
        Class<?> t = f.getType();
        if (LitePalSupport.class.isAssignableFrom(t)) {
            return t;
        }
        // Every collection of beans is taken here as one-to-many, with the child rows getting the
        // parent's id; LitePal instead links two classes that hold collections of each other
        // through a separate intermediate table.
        if (Collection.class.isAssignableFrom(t) && f.getGenericType() instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    /**
     * java.util.Date is not in this list, so a Date field is neither a column nor an association
     * and is never stored; LitePal stores Date fields as a number of milliseconds.
     */
    private static final List<Class<?>> SIMPLE = Arrays.asList(String.class, byte[].class,
            boolean.class, Boolean.class, int.class, Integer.class, long.class, Long.class,
            short.class, Short.class, byte.class, Byte.class, float.class, Float.class,
            double.class, Double.class);

    private static boolean isSimple(Class<?> t) {
        return SIMPLE.contains(t);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == byte[].class) {
            return "BLOB";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    static String tableName(Class<?> cls) {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        Constructor<T> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
