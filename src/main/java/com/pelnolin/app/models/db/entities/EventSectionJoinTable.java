/*
 * Links events to sections through a join table. Each row holds one event and one section, and
 * sections reads an event's rows and returns their sections. Both columns cascade, so deleting or
 * updating an event or section row does the same to its join rows.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * EventSections table row: joins an event and one of its sections.
 */
@Table(name = "EventSections")
public class EventSectionJoinTable extends Model {

    /**
     * The event's sections, in the order their join rows were saved.
     */
    public static List<SectionEntity> sections(EventEntity event) {
        // Matches on the event's local row id, so an event that has not been saved has no id and
        // matches no rows.
        List<EventSectionJoinTable> joins = new Select().from(EventSectionJoinTable.class)
                .where("event = ?", event.getId())
                .execute();
        List<SectionEntity> sections = new ArrayList<>();
        for (EventSectionJoinTable join : joins) {
            sections.add(join.section);
        }
        return sections;
    }

    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private EventEntity event;

    @Column(name = "section", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private SectionEntity section;

    public EventSectionJoinTable(EventEntity event, SectionEntity section) {
        this.event = event;
        this.section = section;
    }

    /**
     * ActiveAndroid creates the rows it loads through this no-arg constructor.
     */
    public EventSectionJoinTable() {
        // no-op default constructor
    }
}
