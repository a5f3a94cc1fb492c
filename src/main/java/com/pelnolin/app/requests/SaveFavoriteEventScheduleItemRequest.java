/*
 * A POST on the item's favorite path, such as "/ns/events/5/schedule_items/9/favorite"; the body
 * is the default empty JSON object.
 */
package com.pelnolin.app.requests;

/**
 * Adds a schedule item to the user's schedule; answered with the item.
 */
public class SaveFavoriteEventScheduleItemRequest extends BaseAuthAppWebbyRequest {

    private final String eventId;
    private final String itemId;

    public SaveFavoriteEventScheduleItemRequest(String namespace, String authToken, String eventId, String itemId) {
        super(namespace, authToken);
        this.eventId = eventId;
        this.itemId = itemId;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getPath() {
        return scheduleItemPath(eventId, itemId) + "/favorite";
    }
}
