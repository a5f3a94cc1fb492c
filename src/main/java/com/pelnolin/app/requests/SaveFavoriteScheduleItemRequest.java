/*
 * Passes a null eventId, which gives "/ns/schedule_items/9/favorite".
 */
package com.pelnolin.app.requests;

/**
 * The same request for an item that belongs to no event.
 */
public class SaveFavoriteScheduleItemRequest extends SaveFavoriteEventScheduleItemRequest {

    public SaveFavoriteScheduleItemRequest(String namespace, String authToken, String itemId) {
        super(namespace, authToken, null, itemId);
    }
}
