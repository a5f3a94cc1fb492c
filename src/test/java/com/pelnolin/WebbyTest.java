/*
 * Checks WebbyManager with the app's request classes against an ApiServer. Answers are posted to
 * the subscriber object given to the manager, on the main thread, and only between onStart and
 * onStop. Each request for one schedule item has its own URI.
 */
package com.pelnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alravel.webby.WebbyManager;
import com.alravel.webby.requests.WebbyRequest;
import com.alravel.webby.requests.WebbyResponse;
import com.pelnolin.app.requests.GetEventScheduleItemRequest;
import com.pelnolin.app.requests.GetScheduleItemRequest;
import com.pelnolin.app.requests.RateEventScheduleItemRequest;
import com.pelnolin.app.requests.SaveFavoriteEventScheduleItemRequest;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebbyTest {

    /**
     * The subscriber asserts that it runs on the main looper, so delivery from a worker thread
     * trips the assertion.
     */
    public static class Screen {
        final List<WebbyResponse> responses = new ArrayList<>();

        @Subscribe
        public void onWebbyResponse(WebbyResponse response) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            responses.add(response);
        }
    }

    /** As AndroidAnnotations generates it: the @Subscribe method stays on the parent. */
    public static class Screen_ extends Screen {
    }

    @Test
    public void answersReachTheSubscriberOnTheMainThreadWhileStarted() throws Exception {
        ApiServer server = new ApiServer();
        try {
            // The subclass is passed so that the test covers finding @Subscribe methods declared
            // on a superclass.
            Screen_ screen = new Screen_();
            WebbyManager webby = new WebbyManager(RuntimeEnvironment.getApplication(), screen);
            webby.onStart();
            WebbyRequest known = new GetEventScheduleItemRequest("ufcd", "token", "7", "101");
            webby.addRequest(known);
            webby.addRequest(new GetScheduleItemRequest("ufcd", "token", "999"));
            TestSupport.idleUntil(() -> screen.responses.size() == 2);
            // Responses may arrive in either order, so each one is matched by comparing its
            // resource id with the known request's URI; the request for item "999" must fail.
            for (WebbyResponse response : screen.responses) {
                boolean isKnown = response.getResourceId().equals(known.getUri());
                assertEquals(isKnown, response.wasRequestSuccessful());
                if (isKnown) {
                    assertEquals("101", response.getResponse().getAsJsonObject().get("id").getAsString());
                }
            }

            // After onStop an answer is no longer delivered: 500 ms later the count is still two.
            webby.onStop();
            webby.addRequest(known);
            TestSupport.idleFor(500);
            assertEquals(2, screen.responses.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadFavouriteAndRateOfOneItemHaveTheirOwnAddresses() {
        WebbyRequest load = new GetEventScheduleItemRequest("ufcd", "token", "7", "101");
        // Loading, favouriting and rating one item must give three different URIs.
        assertEquals(3, Set.of(load.getUri(),
                new SaveFavoriteEventScheduleItemRequest("ufcd", "token", "7", "101").getUri(),
                new RateEventScheduleItemRequest("ufcd", "token", "7", "101", "", 3, false).getUri()).size());
        assertTrue(load.getUri().getPath().contains("/events/7/"));
        assertFalse(new GetScheduleItemRequest("ufcd", "token", "101").getUri().getPath().contains("/events/"));
    }
}
