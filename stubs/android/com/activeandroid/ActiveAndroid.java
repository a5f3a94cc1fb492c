/*
 * Stand-in for ActiveAndroid, which no package registry serves: a small working replacement on
 * Android's SQLite with only the members this app calls. Tables are made from each Model's @Table
 * and @Column annotations the first time the class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // The database name is fixed here. ActiveAndroid reads it from the manifest's AA_DB_NAME
        // meta-data and uses this name only as the default.
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        database.setForeignKeyConstraintsEnabled(true);
        createdTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static boolean inTransaction() {
        return database.inTransaction();
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }

    /**
     * The table name of a Model class; its table, and those its Model-typed columns reference,
     * are created on first use.
     */
    public static synchronized String tableName(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        // ActiveAndroid itself creates every model's table when the database file is first
        // created.
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> fieldType = field.getType();
                sql.append(", ").append(column.name())
                        .append(fieldType == String.class || fieldType.isEnum() ? " TEXT" : " INTEGER");
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
                }
                if (Model.class.isAssignableFrom(fieldType)) {
                    sql.append(" REFERENCES ").append(tableName(fieldType)).append("(Id)")
                            .append(" ON DELETE ").append(column.onDelete().toString().replace('_', ' '))
                            .append(" ON UPDATE ").append(column.onUpdate().toString().replace('_', ' '));
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return name;
    }
}
