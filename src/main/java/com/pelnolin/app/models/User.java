/*
 * Gson target for the sign-in answer, which UserSession parses and keeps. It carries the user's
 * id, auth token, configuration and events.
 */
package com.pelnolin.app.models;

import com.pelnolin.app.models.db.entities.EventEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user, as the sign-in answer carries it.
 */
public class User {

    @SerializedName("id")
    private String id;

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("app_config")
    private AppConfig appConfig;

    @SerializedName("my_events")
    private List<EventEntity> myEvents;

    public String getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The event of my_events, of which a joined user has exactly one; null when there is none.
     */
    public EventEntity getEvent() {
        // Takes the first element; a missing or empty my_events gives null.
        return myEvents == null || myEvents.isEmpty() ? null : myEvents.get(0);
    }
}
