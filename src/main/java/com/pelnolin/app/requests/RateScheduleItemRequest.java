/*
 * Passes a null eventId, so the same body goes to "/ns/schedule_items/9/rating".
 */
package com.pelnolin.app.requests;

/**
 * The same request for an item that belongs to no event.
 */
public class RateScheduleItemRequest extends RateEventScheduleItemRequest {

    public RateScheduleItemRequest(String namespace, String authToken, String itemId,
                                   String comment, int rating, boolean anonymously) {
        super(namespace, authToken, null, itemId, comment, rating, anonymously);
    }
}
