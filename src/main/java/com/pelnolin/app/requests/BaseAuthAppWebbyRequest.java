/*
 * Base for authenticated API calls. It takes the endpoint from a string resource, adds the
 * Authorization header, and builds schedule item paths for subclasses.
 */
package com.pelnolin.app.requests;

import com.alravel.webby.requests.WebbyRequest;
import com.pelnolin.R;
import com.pelnolin.app.App;

import java.util.Map;

/**
 * A request to the app's API within a namespace, sending the signed-in user's auth token.
 */
public abstract class BaseAuthAppWebbyRequest extends WebbyRequest {

    protected final String namespace;
    private final String authToken;

    public BaseAuthAppWebbyRequest(String namespace, String authToken) {
        this.namespace = namespace;
        this.authToken = authToken;
    }

    @Override
    public String getEndpoint() {
        return App.getInstance().getString(R.string.api_base_url);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Sent as "Token <authToken>" on every request of a subclass.
        headers.put("Authorization", "Token " + authToken);
        return headers;
    }

    /**
     * The schedule item's path; with a null eventId, the path of an item that belongs to no event.
     */
    protected String scheduleItemPath(String eventId, String itemId) {
        // With namespace "ns", eventId "5" and itemId "9" this gives
        // "/ns/events/5/schedule_items/9"; a null eventId gives "/ns/schedule_items/9".
        return "/" + namespace + (eventId == null ? "" : "/events/" + eventId) + "/schedule_items/" + itemId;
    }
}
