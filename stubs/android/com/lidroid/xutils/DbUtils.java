/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (the xUtils library is not available here).
 * Written for this project from its callers (AccountDBUtils): a small object store on Android's
 * SQLite. An entity class is annotated @Table(name) and has one @Id field, the primary key, set by
 * the app. Its columns are its public instance fields, of type String, long or boolean (stored as
 * 0/1). The table is created when first used. Values always reach SQLite as bound parameters;
 * identifiers come only from the class and its annotations.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /**
     * One open database per file path, shared by every DbUtils on it (SQLiteDatabase is
     * thread-safe), so creating a DbUtils on each access stays cheap.
     */
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<String, SQLiteDatabase>();

    private final Context context;
    private final String dbName;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    /**
     * Inserts the entity, or replaces the row that has the same @Id value.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> cls = entity.getClass();
        try {
            SQLiteDatabase db = openTable(cls);
            ContentValues values = new ContentValues();
            for (Field field : getColumns(cls)) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            db.insertWithOnConflict(quote(getTableName(cls)), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * The first row the selector finds, as a new entity, or null when no row matches.
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> cls = selector.getEntityType();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openTable(cls);
            cursor = db.rawQuery("SELECT * FROM " + quote(getTableName(cls)) + selector.getClauses() + " LIMIT 1",
                    selector.getArgs());
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object entity = cls.getDeclaredConstructor().newInstance();
            for (Field field : getColumns(cls)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                if (field.getType() == boolean.class) {
                    field.setBoolean(entity, cursor.getInt(index) == 1);
                } else if (field.getType() == long.class) {
                    field.setLong(entity, cursor.getLong(index));
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return (T) entity;
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the row that has the entity's @Id value.
     */
    public void delete(Object entity) throws DbException {
        Class<?> cls = entity.getClass();
        try {
            SQLiteDatabase db = openTable(cls);
            Field id = getIdField(cls);
            db.delete(quote(getTableName(cls)), quote(id.getName()) + " = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * Opens the database (once per file) and creates the entity's table if it is missing.
     */
    private SQLiteDatabase openTable(Class<?> cls) throws DbException {
        SQLiteDatabase db;
        synchronized (DATABASES) {
            String path = context.getDatabasePath(dbName).getPath();
            db = DATABASES.get(path);
            if (db == null || !db.isOpen()) {
                db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                DATABASES.put(path, db);
            }
        }
        String idName = getIdField(cls).getName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(getTableName(cls))).append(" (");
        List<Field> columns = getColumns(cls);
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            if (field.getName().equals(idName)) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        return db;
    }

    private static String getTableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.name() : cls.getSimpleName();
    }

    private static Field getIdField(Class<?> cls) throws DbException {
        for (Field field : getColumns(cls)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new DbException(cls.getName() + " has no public @Id field");
    }

    /**
     * The public instance fields; each must be a String, long or boolean.
     */
    private static List<Field> getColumns(Class<?> cls) throws DbException {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            if (type != String.class && type != long.class && type != boolean.class) {
                throw new DbException("Unsupported column type " + type.getName() + " of " + field.getName());
            }
            columns.add(field);
        }
        return columns;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
