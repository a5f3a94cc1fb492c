/*
 * One row per section type. getByType finds that row, and executeSingle gives null when the type
 * is not stored.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Sections table row: a section of the app an event has, stored once per type.
 */
@Table(name = "Sections")
public class SectionEntity extends Model {

    public static SectionEntity getByType(String type) {
        return new Select().from(SectionEntity.class)
                .where("type = ?", type)
                .executeSingle();
    }

    /**
     * Unique without a conflict action: saving a type that is already stored returns -1.
     */
    @Column(name = "type", unique = true)
    private String type;

    /**
     * Used to create a new section; ActiveAndroid uses the no-arg constructor for the rows it
     * loads.
     */
    public SectionEntity(String type) {
        this.type = type;
    }

    public SectionEntity() {
        // no-op default constructor
    }

    public String getType() {
        return type;
    }
}
