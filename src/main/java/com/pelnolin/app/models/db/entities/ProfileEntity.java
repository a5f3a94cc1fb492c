/*
 * A profile that Gson fills from the API's JSON and ActiveAndroid stores, and that is found again
 * by its remote id. Its links come only from the JSON, and saveFullDepth writes them to their own
 * table.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profiles table row, and the Gson target for a profile in the API's JSON.
 */
@Table(name = "Profiles")
public class ProfileEntity extends Model {

    /**
     * executeSingle gives null when no row has that my_id.
     */
    public static ProfileEntity getByRemoteId(String id) {
        return new Select().from(ProfileEntity.class)
                .where("my_id = ?", id)
                .executeSingle();
    }

    /**
     * Unique without a conflict action: saving a profile that is already stored fails.
     */
    @Column(name = "my_id", unique = true)
    @SerializedName("id")
    private String myId;

    /**
     * Not a column, so a profile loaded from the table has null links.
     */
    @SerializedName("links")
    private List<LinkEntity> links;

    public String getMyId() {
        return myId;
    }

    /**
     * Saves the row, then its links. Returns the row id, or -1 when the profile is already stored.
     */
    public long saveFullDepth() {
        // The profile is saved first so that each link can refer to this row.
        long id = save();
        if (links != null) {
            for (LinkEntity link : links) {
                link.setMyProfile(this);
                link.save();
            }
        }
        return id;
    }
}
