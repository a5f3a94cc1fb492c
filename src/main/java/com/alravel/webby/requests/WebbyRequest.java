/*
 * Describes one HTTP call for Webby.send. Subclasses give the method, endpoint and path, and may
 * override the headers and body.
 */
package com.alravel.webby.requests;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call: a method and a path on an endpoint. Its answer is matched to it by getUri().
 */
public abstract class WebbyRequest {

    public abstract String getMethod();

    public abstract String getEndpoint();

    /**
     * Starts with "/".
     */
    public abstract String getPath();

    /**
     * The address the request calls.
     */
    public Uri getUri() {
        // Endpoint and path are joined as is, so endpoint E and path "/ns/x" give E/ns/x.
        return Uri.parse(getEndpoint() + getPath());
    }

    public Map<String, String> getHeaders() {
        // Returns a new mutable map on each call, so an override can add entries to super's map.
        return new HashMap<>();
    }

    /**
     * The JSON body a POST sends; empty unless a request has one.
     */
    public JsonElement getBody() {
        return new JsonObject();
    }
}
