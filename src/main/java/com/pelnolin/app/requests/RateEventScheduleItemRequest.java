/*
 * A POST to the item's rating path, such as "/ns/events/5/schedule_items/9/rating", with a JSON
 * body built from the rating, comment and anonymous flag given at construction.
 */
package com.pelnolin.app.requests;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Sends the user's rating of a schedule item, with a comment, optionally anonymously.
 */
public class RateEventScheduleItemRequest extends BaseAuthAppWebbyRequest {

    private final String eventId;
    private final String itemId;
    private final String comment;
    private final int rating;
    private final boolean anonymously;

    public RateEventScheduleItemRequest(String namespace, String authToken, String eventId, String itemId,
                                        String comment, int rating, boolean anonymously) {
        super(namespace, authToken);
        this.eventId = eventId;
        this.itemId = itemId;
        this.comment = comment;
        this.rating = rating;
        this.anonymously = anonymously;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getPath() {
        return scheduleItemPath(eventId, itemId) + "/rating";
    }

    @Override
    public JsonElement getBody() {
        // Rating 4, comment "Good" and anonymously true give
        // {"rating":4,"comment":"Good","anonymous":true}. The rating is sent as given, with no
        // range check here.
        JsonObject body = new JsonObject();
        body.addProperty("rating", rating);
        body.addProperty("comment", comment);
        body.addProperty("anonymous", anonymously);
        return body;
    }
}
