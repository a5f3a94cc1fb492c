/*
 * Passes a null eventId, which gives paths like "/ns/schedule_items/9".
 */
package com.pelnolin.app.requests;

/**
 * The same request for an item that belongs to no event.
 */
public class GetScheduleItemRequest extends GetEventScheduleItemRequest {

    public GetScheduleItemRequest(String namespace, String authToken, String itemId) {
        super(namespace, authToken, null, itemId);
    }
}
