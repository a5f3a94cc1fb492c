/*
 * A GET on the schedule item's own path, such as "/ns/events/5/schedule_items/9"; subscribers
 * receive the JSON answer through WebbyResponse.
 */
package com.pelnolin.app.requests;

/**
 * Loads a schedule item.
 */
public class GetEventScheduleItemRequest extends BaseAuthAppWebbyRequest {

    private final String eventId;
    private final String itemId;

    public GetEventScheduleItemRequest(String namespace, String authToken, String eventId, String itemId) {
        super(namespace, authToken);
        this.eventId = eventId;
        this.itemId = itemId;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getPath() {
        return scheduleItemPath(eventId, itemId);
    }
}
