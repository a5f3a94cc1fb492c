/*
 * Stand-in for ActiveAndroid's query builder (see ActiveAndroid.java):
 * new Select().from(Model class).where(clause, args).execute() or executeSingle().
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    private Class<? extends Model> type;
    private String where;
    private String[] arguments = new String[0];

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM " + ActiveAndroid.tableName(type) + (where == null ? "" : " WHERE " + where);
        List<T> models = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, arguments)) {
            while (cursor.moveToNext()) {
                models.add((T) Model.load(type, cursor));
            }
        }
        return models;
    }

    /**
     * Fetches every matching row and keeps the first, whereas ActiveAndroid's executeSingle adds
     * LIMIT 1 to the query.
     */
    public <T extends Model> T executeSingle() {
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }
}
