/*
 * Gson target for the app_config JSON; each field maps to the snake_case key named on it.
 */
package com.pelnolin.app.models;

import com.google.gson.annotations.SerializedName;

/**
 * The app's configuration, as the API sends it: bootstrapped, or the logged-in user's.
 */
public class AppConfig {

    @SerializedName("namespace")
    private String namespace;

    /**
     * A key absent from the JSON leaves its boolean false.
     */
    @SerializedName("is_joined")
    private boolean isJoined;

    @SerializedName("is_association")
    private boolean isAssociation;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isAssociation() {
        return isAssociation;
    }
}
