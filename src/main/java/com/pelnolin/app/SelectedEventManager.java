/*
 * Keeps the selected event's remote id in its own SharedPreferences group and turns it back into
 * an EventEntity on each read. The single instance is made by init or, on first use, by
 * getInstance from App.
 */
package com.pelnolin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnolin.app.models.db.entities.EventEntity;
import com.squareup.otto.Bus;

/**
 * The event the app shows, remembered by its remote id in preferences so that it outlives a
 * restart.
 */
public class SelectedEventManager {

    private static final String PREFS_GROUP_SELECTED_EVENT = "selected_event";
    private static final String PREFS_KEY_EVENT_ID = "event_id";

    /**
     * Replaced by each init call.
     */
    private static SelectedEventManager instance;

    public static void init(Context context, Bus bus) {
        instance = new SelectedEventManager(context);
    }

    /**
     * A session restored while App starts selects its event before init has run.
     */
    public static SelectedEventManager getInstance() {
        if (instance == null) {
            // Builds the instance from App's context and bus when nothing has called init yet.
            init(App.getInstance(), App.getInstance().getBus());
        }
        return instance;
    }

    private final SharedPreferences prefs;

    private SelectedEventManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_GROUP_SELECTED_EVENT, Context.MODE_PRIVATE);
    }

    public void setSelectedEvent(EventEntity event) {
        // commit writes synchronously, so the id is stored before the method returns.
        prefs.edit().putString(PREFS_KEY_EVENT_ID, event.getMyId()).commit();
    }

    /**
     * The selected event from the event cache, or null when none is selected.
     */
    public EventEntity getSelectedEvent() {
        String eventId = prefs.getString(PREFS_KEY_EVENT_ID, null);
        // Looks the id up on every call, so the result follows the event cache rather than a held
        // object.
        return eventId == null ? null : EventEntity.getByRemoteId(eventId);
    }
}
