/*
 * A schedule item that Gson fills from the API's JSON and ActiveAndroid stores. saveFullDepth
 * writes the row, then writes its JSON links pointing back at it, and getLinks reads those stored
 * links back. Rows are found by the remote id together with the event id.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * ScheduleItems table row, and the Gson target for the API's schedule item JSON.
 */
@Table(name = "ScheduleItems")
public class ScheduleItemEntity extends Model {

    /**
     * Returns null when no row has both ids.
     */
    public static ScheduleItemEntity loadByRemoteId(String id, String eventId) {
        return new Select().from(ScheduleItemEntity.class)
                .where("my_id = ? AND event_id = ?", id, eventId)
                .executeSingle();
    }

    /**
     * REPLACE means that saving an item whose my_id is already stored replaces that row instead of
     * failing.
     */
    @Column(name = "my_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    private String myId;

    /**
     * "0" for an item that belongs to no event.
     */
    @Column(name = "event_id")
    @SerializedName("event_id")
    private String eventId;

    @Column(name = "title")
    @SerializedName("title")
    private String title;

    @Column(name = "description")
    @SerializedName("description")
    private String description;

    /**
     * How the JSON string is parsed into a Date depends on the date format of the Gson that parses
     * it.
     */
    @Column(name = "start_time")
    @SerializedName("start_time")
    private Date startTime;

    @Column(name = "is_favorite")
    @SerializedName("is_favorite")
    private boolean isFavorite;

    @Column(name = "is_rateable")
    @SerializedName("is_rateable")
    private boolean isRateable;

    /**
     * Not a column: saveFullDepth writes the links to their own table.
     */
    @SerializedName("links")
    private List<LinkEntity> links;

    public String getMyId() {
        return myId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isRateable() {
        return isRateable;
    }

    public List<LinkEntity> getLinks() {
        // Queries the link rows whose my_schedule_item column holds this row; it does not read the
        // links field.
        return getMany(LinkEntity.class, "my_schedule_item");
    }

    public long saveFullDepth() {
        // The row is saved first so that setMyScheduleItem links each link to a stored item.
        long id = save();
        // An item loaded from the table has null links, since the field is not a column; then only
        // the row is saved.
        if (links != null) {
            for (LinkEntity link : links) {
                link.setMyScheduleItem(this);
                link.save();
            }
        }
        return id;
    }
}
