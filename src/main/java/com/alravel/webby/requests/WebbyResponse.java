/*
 * Immutable result that Webby.send builds and WebbyManager delivers. Subscribers compare
 * getResourceId with a request's getUri to pick out their own answer.
 */
package com.alravel.webby.requests;

import android.net.Uri;

import com.google.gson.JsonElement;

/**
 * The answer to a WebbyRequest, with that request's URI as its resource id.
 */
public class WebbyResponse {

    /**
     * Webby.send sets this from the request's getUri.
     */
    private final Uri resourceId;
    private final boolean successful;
    private final JsonElement response;

    public WebbyResponse(Uri resourceId, boolean successful, JsonElement response) {
        this.resourceId = resourceId;
        this.successful = successful;
        this.response = response;
    }

    public Uri getResourceId() {
        return resourceId;
    }

    /**
     * False on a network error or an answer outside 2xx.
     */
    public boolean wasRequestSuccessful() {
        return successful;
    }

    /**
     * The JSON body of a successful answer, else null.
     */
    public JsonElement getResponse() {
        return response;
    }
}
