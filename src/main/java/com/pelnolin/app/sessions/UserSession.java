/*
 * Holds the signed-in User parsed from the sign-in answer's JSON. start saves that JSON and begins
 * the session, init restores it on the next launch, and end clears both the user and the saved
 * JSON. Each change is posted on the bus, and getInstance returns null until init has run.
 */
package com.pelnolin.app.sessions;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnolin.app.App;
import com.pelnolin.app.models.User;
import com.pelnolin.app.models.db.entities.EventEntity;
import com.pelnolin.app.sessions.events.UserSessionEndedEvent;
import com.pelnolin.app.sessions.events.UserSessionStartedEvent;
import com.pelnolin.utils.FLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

/**
 * The signed-in user's session. The sign-in answer is kept in the App.PREFS_GROUP_APP_SESSION
 * preferences, so the session is restored when the app starts again.
 */
public class UserSession {

    private static final String TAG = "UserSession";
    private static final String PREFS_KEY_USER = "user";

    /**
     * Replaced by each init, and null before the first.
     */
    private static UserSession instance;

    /**
     * Restores a saved session, posting UserSessionStartedEvent for it.
     */
    public static void init(Context context, Bus bus) {
        instance = new UserSession(context, bus);
        String savedUser = instance.prefs.getString(PREFS_KEY_USER, null);
        if (savedUser != null) {
            FLog.i(TAG, "Restoring the saved user session.");
            // Restoring parses the user and posts the event just as a fresh start does, but does
            // not write the preferences again.
            instance.begin(savedUser);
        }
    }

    public static UserSession getInstance() {
        return instance;
    }

    private final SharedPreferences prefs;
    private final Bus bus;
    /**
     * Uses the server's date format so that dates inside the user's events parse.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(EventEntity.SERVER_DATE_FORMAT).create();
    private User user;

    private UserSession(Context context, Bus bus) {
        this.bus = bus;
        prefs = context.getSharedPreferences(App.PREFS_GROUP_APP_SESSION, Context.MODE_PRIVATE);
    }

    public User getUser() {
        return user;
    }

    /**
     * Starts a session from the sign-in answer's JSON and saves it.
     */
    public void start(String userJson) {
        // Saved before parsing, so the stored string is exactly the answer; commit writes
        // synchronously.
        prefs.edit().putString(PREFS_KEY_USER, userJson).commit();
        begin(userJson);
    }

    public void end() {
        // Cleared before the event is posted, so subscribers that ask for the user get null.
        user = null;
        prefs.edit().remove(PREFS_KEY_USER).commit();
        bus.post(new UserSessionEndedEvent());
    }

    private void begin(String userJson) {
        user = gson.fromJson(userJson, User.class);
        bus.post(new UserSessionStartedEvent(user));
    }
}
