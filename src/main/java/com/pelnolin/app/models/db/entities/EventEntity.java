/*
 * Maps an event from server JSON through Gson and into the Events table through ActiveAndroid, and
 * stores it together with its address, title profile, links and sections. Links and section names
 * arrive only in JSON lists that have no column. saveFullDepth writes them out as Links rows and
 * section join rows, and getLinks and getSections then read those rows back from the database
 * rather than from the lists. Lookups go by the server id in my_id, which is unique and replaces
 * the older row on conflict, so saving the same event twice keeps one row.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.pelnolin.utils.FLog;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Table(name = "Events")
public class EventEntity extends Model {

    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
    private static final String TAG = EventEntity.class.getSimpleName();

    /**
     * Returns the first row whose my_id equals the server id, or null when none has been saved.
     */
    public static EventEntity getByRemoteId(String id) {
        return new Select().from(EventEntity.class)
                .where("my_id = ?", id)
                .executeSingle();
    }

    /**
     * is_joined is matched against 1, the integer form in which the boolean column is stored.
     */
    public static List<EventEntity> loadJoinedEvents() {
        return new Select().from(EventEntity.class)
                .where("Events.is_joined = ?", 1)
                .execute();
    }

    @Column(name = "my_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    private String myId;

    @Column(name = "name")
    @SerializedName("name")
    private String name;

    @Column(name = "logo_url")
    @SerializedName("logo_url")
    private String logoUrl;

    @Column(name = "summary")
    @SerializedName("summary")
    private String summary;

    @Column(name = "star_time")
    @SerializedName("start_time")
    private Date startTime;

    @Column(name = "end_time")
    @SerializedName("end_time")
    private Date endTime;

    @Column(name = "address", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    @SerializedName("address")
    private AddressEntity address;

    @Column(name = "map_url")
    @SerializedName("map_url")
    private String mapUrl;

    @Column(name = "twitter_hashtag")
    @SerializedName("twitter_hashtag")
    private String twitterHashtag;

    @Column(name = "is_joined")
    @SerializedName("is_joined")
    private boolean isJoined;

    @Column(name = "is_survey_enabled")
    @SerializedName("is_survey_enabled")
    private boolean isSurveyEnabled;

    @Column(name = "has_survey")
    @SerializedName("has_survey")
    private boolean hasSurvey;

    @Column(name = "title_profile")
    @SerializedName("title_profile")
    private ProfileEntity titleProfile;

    @SerializedName("links")
    private List<LinkEntity> links;

    @SerializedName("sections")
    private List<String> jsonSections;


    public String getMyId() {
        return myId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSummary() {
        return summary;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getTwitterHashtag() {
        return twitterHashtag;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isSurveyEnabled() {
        return isSurveyEnabled;
    }

    public boolean hasSurvey() {
        return hasSurvey;
    }

    public ProfileEntity getTitleProfile() {
        return titleProfile;
    }

    /**
     * Reads the Links rows whose my_event column points at this event's id, so it returns nothing
     * until saveFullDepth has stored them.
     */
    public List<LinkEntity> getLinks() {
        return getMany(LinkEntity.class, "my_event");
    }

    public Set<SectionEntity> getSections() {
        return new LinkedHashSet<>(EventSectionJoinTable.sections(this));
    }

    public void saveFullDepth() {
        FLog.d(TAG, "Saving Event AND its links: " + getName());

        // A transaction is opened and closed here only when the caller is not already in one, so a
        // nested call joins the outer transaction instead of committing it early.
        boolean didWeStartTransaction = false;
        if (!ActiveAndroid.inTransaction()) {
            didWeStartTransaction = true;
            ActiveAndroid.beginTransaction();
        }

        // The address and title profile are saved before this row so they have ids for the foreign
        // key columns that this.save() writes.
        if (address != null) {
            address.save();
        }

        if (titleProfile != null) {
            long profileId = titleProfile.saveFullDepth();
            // A negative id means the profile insert did not go through. The field is swapped for
            // the stored profile with the same server id so the event row still references it.
            if (profileId < 0) {
                FLog.d(TAG, "Tried to save Event's Sponsor Profile but save failed.  Assuming it already exits in DB.  Querying for existing profile.");
                titleProfile = ProfileEntity.getByRemoteId(titleProfile.getMyId());
            }
        }

        this.save();

        // Links are saved after the event so that setMyEvent points at a row that already has an
        // id.
        if (links != null) {
            for (LinkEntity ln : links) {
                FLog.d(TAG, "Saving link with id: " + ln.getMyId());
                ln.setMyEvent(this);
                ln.save();
            }
        }

        if (jsonSections != null) {
            FLog.d(TAG, "Marshalling " + jsonSections.size() + " json event sections over to SectionEntitys");
            Set<SectionEntity> newSections = new LinkedHashSet<>();
            for (String eventSection : jsonSections) {
                newSections.add(new SectionEntity(eventSection));
            }

            // Emptying the JSON list makes a later call skip this step, so join rows are not
            // written twice.
            jsonSections.clear();

            for (SectionEntity section : newSections) {
                FLog.d(TAG, "Saving a section: " + section.getType());

                long sectionId = section.save();
                FLog.d(TAG, "The sections's ID: " + sectionId);

                // When a section of that type is already stored the save returns -1. The existing
                // section is looked up by type and joined instead, so the event still lists it.
                if (sectionId >= 0) {
                    FLog.d(TAG, "Saving a Event-Section join row");
                    new EventSectionJoinTable(this, section).save();
                } else {
                    // this means we received a -1 for the ID, BUT, this object may still exist
                    // in the database.  look up the existing section.
                    FLog.d(TAG, "Section already exists, loading and joining...");
                    SectionEntity alreadySavedSection = SectionEntity.getByType(section.getType());
                    new EventSectionJoinTable(this, alreadySavedSection).save();
                }
            }
        }

        if (didWeStartTransaction) {
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }
    }

}
