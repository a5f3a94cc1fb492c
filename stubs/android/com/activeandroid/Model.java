/*
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid.java): a row of the table named by the
 * subclass's @Table. A Model-typed column holds the other row's id, a Date its milliseconds, a
 * boolean 0 or 1 and an enum its name.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {

    /** Transient, so that Gson, which also builds the app's entities, leaves it alone. */
    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it once it has an id. Returns the row id, or -1 when the insert
     * fails on a constraint.
     */
    public final long save() {
        String table = ActiveAndroid.tableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                put(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Unlike ActiveAndroid's own save, which notifies content observers of the row's URI after
        // writing, this stub writes the row and notifies no one.
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, "Id", values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Two Models are equal when they are the same row of the same table. */
    @Override
    public boolean equals(Object other) {
        if (mId == null || other == null || other.getClass() != getClass()) {
            return this == other;
        }
        return mId.equals(((Model) other).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : getClass().hashCode() * 31 + mId.hashCode();
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type)
                .where(ActiveAndroid.tableName(type) + "." + foreignKey + " = ?", getId())
                .execute();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Model) {
            values.put(column, ((Model) value).getId());
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Builds a Model of the given class from the cursor's current row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (cursor.isNull(index)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                Object value;
                if (Model.class.isAssignableFrom(fieldType)) {
                    // A referenced row is queried and built anew on every load. ActiveAndroid's
                    // own Model first tries its entity cache and can return an object already
                    // loaded.
                    value = new Select().from((Class<? extends Model>) fieldType)
                            .where("Id = ?", cursor.getLong(index)).executeSingle();
                } else if (fieldType == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (fieldType == boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (fieldType.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) fieldType, cursor.getString(index));
                } else {
                    value = cursor.getString(index);
                }
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
