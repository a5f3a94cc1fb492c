/*
 * Checks how EventEntity and ScheduleItemEntity are cached through saveFullDepth and read back,
 * and how LinkEntity turns a link into an address. Entities are parsed with Gson from the saved
 * sign-in and from stubs/server/schedule_items.json, using the server's date format so that their
 * Date fields parse.
 */
package com.pelnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnolin.app.models.db.entities.EventEntity;
import com.pelnolin.app.models.db.entities.LinkEntity;
import com.pelnolin.app.models.db.entities.ScheduleItemEntity;
import com.pelnolin.app.models.db.entities.SectionEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    private final Gson gson = new GsonBuilder().setDateFormat(EventEntity.SERVER_DATE_FORMAT).create();

    private JsonObject eventJson() throws Exception {
        // Returns the first entry of my_events in the saved sign-in, parsed afresh on each call so
        // that one test's edits do not carry over.
        return JsonParser.parseString(TestSupport.signIn()).getAsJsonObject()
                .getAsJsonArray("my_events").get(0).getAsJsonObject();
    }

    private List<String> sectionTypes(EventEntity event) {
        List<String> types = new ArrayList<>();
        for (SectionEntity section : event.getSections()) {
            types.add(section.getType());
        }
        return types;
    }

    @Test
    public void eventIsSavedInFullOnceHoweverOftenItIsSaved() throws Exception {
        // Saving event "7" twice must leave one joined row and two links, not duplicates. A copy
        // saved as "8", not joined and without links, shows that sections and the title profile
        // are stored for it too.
        gson.fromJson(eventJson(), EventEntity.class).saveFullDepth();
        gson.fromJson(eventJson(), EventEntity.class).saveFullDepth();
        JsonObject other = eventJson();
        other.addProperty("id", "8");
        other.addProperty("is_joined", false);
        other.remove("links");
        gson.fromJson(other, EventEntity.class).saveFullDepth();

        EventEntity event = EventEntity.getByRemoteId("7");
        assertEquals("Spring Conference", event.getName());
        assertEquals(1, EventEntity.loadJoinedEvents().size());
        assertEquals(2, event.getLinks().size());
        assertEquals(List.of("schedule", "speakers"), sectionTypes(event));
        assertEquals(List.of("schedule", "speakers"), sectionTypes(EventEntity.getByRemoteId("8")));
        assertEquals("p-1", EventEntity.getByRemoteId("8").getTitleProfile().getMyId());
        // Model.equals compares row ids, so this holds only if both events reference the same
        // stored profile row rather than two copies.
        assertEquals(event.getTitleProfile(), EventEntity.getByRemoteId("8").getTitleProfile());
        assertTrue(event.getAddress() != null);
    }

    @Test
    public void scheduleItemIsFoundByItsIdAndEventId() throws Exception {
        JsonArray items = JsonParser.parseReader(new FileReader("stubs/server/schedule_items.json")).getAsJsonArray();
        gson.fromJson(items.get(0), ScheduleItemEntity.class).saveFullDepth();

        // Lookup needs both the item id and the event id: the same item under event "0" is not
        // found.
        ScheduleItemEntity item = ScheduleItemEntity.loadByRemoteId("101", "7");
        assertEquals("Opening Keynote", item.getTitle());
        // The start time is stored as milliseconds and reads back unchanged.
        assertEquals(1772739000000L, item.getStartTime().getTime());
        assertTrue(item.isRateable() && !item.isFavorite());
        assertEquals(4, item.getLinks().size());
        assertEquals(LinkEntity.LinkType.SCHEDULE_ITEM, item.getLinks().get(1).getType());
        assertNull(ScheduleItemEntity.loadByRemoteId("101", "0"));
    }

    @Test
    public void linkAddressesByType() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] cases = {
                {"PROFILE", "p-9", "//profile?id=p-9&event_id=7"},
                {"SCHEDULE_ITEM", "102", "//schedule_item?id=102&event_id=7"},
                {"EVENT", "7", "//event?id=7"},
                {"WEBSITE", "https://example.org/run?a=1", "//example.org/run?a=1"}};
        for (String[] c : cases) {
            LinkEntity link = new LinkEntity(LinkEntity.LinkType.valueOf(c[0]), c[1], "", "", "");
            // getEncodedSchemeSpecificPart drops the scheme, so only the rest is compared. Profile
            // and schedule item addresses get the event id appended, an event's address does not,
            // and a website keeps its own address.
            assertEquals(c[2], link.getUri(context, "7").getEncodedSchemeSpecificPart());
        }
    }
}
