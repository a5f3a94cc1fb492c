/*
 * A DELETE on the item's favorite path that sends no body. For namespace "ns", eventId "5" and
 * itemId "9", the path is "/ns/events/5/schedule_items/9/favorite".
 */
package com.pelnolin.app.requests;

/**
 * Removes a schedule item from the user's schedule; answered with the item.
 */
public class DeleteFavoriteEventScheduleItemRequest extends BaseAuthAppWebbyRequest {

    private final String eventId;
    private final String itemId;

    public DeleteFavoriteEventScheduleItemRequest(String namespace, String authToken, String eventId, String itemId) {
        super(namespace, authToken);
        this.eventId = eventId;
        this.itemId = itemId;
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }

    @Override
    public String getPath() {
        return scheduleItemPath(eventId, itemId) + "/favorite";
    }
}
