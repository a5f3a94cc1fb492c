/*
 * Stores one link row that can belong to a profile, schedule item, event or news item through
 * cascading foreign keys, and is also filled from server JSON through its @Expose fields. The
 * owner's saving code sets the owner column before the link is saved, as EventEntity does with
 * setMyEvent. getUri turns the link's type and value into a Uri the app can open.
 */
package com.pelnolin.app.models.db.entities;

import android.content.Context;
import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.pelnolin.R;
import com.pelnolin.utils.FLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Table(name = "Links")
public class LinkEntity extends Model {

    private static final String TAG = LinkEntity.class.getSimpleName();


    @Column(name = "my_profile", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private ProfileEntity myProfile;

    @Column(name = "my_schedule_item", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private ScheduleItemEntity myScheduleItem;

    @Column(name = "my_event", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private EventEntity myEvent;

    @Column(name = "my_news_item", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private NewsItemEntity myNewsItem;

    /**
     * Unique server id; saving a link whose id is already stored replaces that row.
     */
    @Column(name = "my_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @Expose
    @SerializedName("id")
    private String myId;

    public String getMyId() {
        return myId;
    }

    @Column(name = "type")
    @Expose
    @SerializedName("type")
    private LinkType type;

    @Column(name = "value")
    @Expose
    @SerializedName("value")
    private String value;

    @Column(name = "title")
    @Expose
    @SerializedName("title")
    private String title;

    @Column(name = "icon_url")
    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    @Column(name = "subtitle")
    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    public LinkEntity(LinkType type, String value, String title, String iconUrl, String subtitle) {
        this.type = type;
        this.value = value;
        this.title = title;
        this.iconUrl = iconUrl;
        this.subtitle = subtitle;
    }

    /**
     * ActiveAndroid builds rows loaded from the database through this no-argument constructor.
     */
    public LinkEntity() {
        // no-op default constructor
    }


    public LinkType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public NewsItemEntity getMyNewsItem() {
        return myNewsItem;
    }

    public void setMyNewsItem(NewsItemEntity myNewsItem) {
        FLog.d(TAG, "Setting my news item to: " + myNewsItem);
        this.myNewsItem = myNewsItem;
    }

    public ProfileEntity getMyProfile() {
        return myProfile;
    }

    public void setMyProfile(ProfileEntity myProfile) {
        FLog.d(TAG, "Setting my profile to: " + myProfile);
        this.myProfile = myProfile;
    }

    public ScheduleItemEntity getMyScheduleItem() {
        return myScheduleItem;
    }

    public void setMyScheduleItem(ScheduleItemEntity myScheduleItem) {
        this.myScheduleItem = myScheduleItem;
    }

    public EventEntity getMyEvent() {
        return myEvent;
    }

    public void setMyEvent(EventEntity myEvent) {
        this.myEvent = myEvent;
    }

    /**
     * Each constant matches the lowercase string the server sends in the type field, for example
     * schedule_item becomes SCHEDULE_ITEM.
     */
    public enum LinkType {
        @SerializedName("profile") PROFILE,
        @SerializedName("schedule_item") SCHEDULE_ITEM,
        @SerializedName("event") EVENT,
        @SerializedName("website") WEBSITE
    }

    /**
     * Profile and schedule item links become app URIs with a fixed custom scheme, an authority
     * from string resources, and the link value under the id key plus the given eventId under the
     * event id key. Any type not handled below leaves the result null.
     */
    public Uri getUri(Context context, String eventId) {

        Uri uri = null;

        switch (getType()) {
            case PROFILE:
                // For example, a PROFILE link with value 42 and eventId 7 yields the profile
                // authority with 42 under the id key and 7 under the event id key.
                uri = new Uri.Builder()
                        .scheme("com.feathrapp.ufcd")
                        .authority(context.getString(R.string.app_uri_host_profile))
                        .appendQueryParameter(context.getString(R.string.app_uri_id_key), getValue())
                        .appendQueryParameter(context.getString(R.string.app_uri_event_Id_key), eventId)
                        .build();
                break;
            case SCHEDULE_ITEM:
                uri = new Uri.Builder()
                        .scheme("com.feathrapp.ufcd")
                        .authority(context.getString(R.string.app_uri_host_schedule_item))
                        .appendQueryParameter(context.getString(R.string.app_uri_id_key), getValue())
                        .appendQueryParameter(context.getString(R.string.app_uri_event_Id_key), eventId)
                        .build();
                break;
            // Only the id parameter is added here, and eventId is not used for event links.
            case EVENT:
                uri = new Uri.Builder()
                        .scheme("com.feathrapp.ufcd")
                        .authority(context.getString(R.string.app_uri_host_event))
                        .appendQueryParameter(context.getString(R.string.app_uri_id_key), getValue())
                        .build();
                break;
            case WEBSITE:
                // The value is used as a full URI string, with no scheme or parameters added.
                uri = Uri.parse(getValue());
                break;
            default:
                break;
        }

        return uri;
    }

}
