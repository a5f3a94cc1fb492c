/*
 * Counts connections per event in one private SharedPreferences file, keyed by the event id. The
 * check only reads the stored count, and only recordEventConnection raises it, so the limit holds
 * only if each connection is recorded.
 */
package com.pelnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class EventConnectionCounter {

    private static final String TAG = "EventConnectionCounter";
    private static final String PREFS_FILE_NAME = "connection_count_event";
    private Context context;
    private String eventID;

    /**
     * For event id 42 the key is connection_count_event_42, so each event keeps its own counter in
     * the shared file.
     */
    private String resourceName() {
        return PREFS_FILE_NAME + "_" + eventID;
    }

    public EventConnectionCounter(Context context, String eventID) {
        this.context = context;
        this.eventID = eventID;
    }

    public boolean isEventConnectionAllowed() {

        FLog.v(TAG, "Is event connection allowed for: " + resourceName());

        SharedPreferences sp = this.context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so a new event is allowed.
        long numberOfConnections = sp.getLong(resourceName(), 0l);

        // Counts 0 to 24 pass and 25 or more fail, allowing 25 recorded connections.
        return numberOfConnections < 25l;
    }

    public void recordEventConnection() {

        SharedPreferences sp = this.context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        long currentConnectionCount = sp.getLong(resourceName(), 0l);

        // commit writes to disk before returning.
        this.context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(resourceName(), currentConnectionCount + 1)
                .commit();
    }


}
