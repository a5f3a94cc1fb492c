/*
 * Drives the schedule item screens end to end under Robolectric. Each test starts an ApiServer and
 * a user session from the saved sign-in, opens ScheduleItemActivity_ through a
 * ScheduleItemViewIntent, and waits on the main looper until the title shows. Tests then click
 * buttons and links and check the views, the toasts, the activities started and what the server
 * received. Stopping the server partway through a test exercises the cache and failure paths.
 */
package com.pelnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnolin.activities.ScheduleItemActivity_;
import com.pelnolin.activities.ScheduleItemRateActivity_;
import com.pelnolin.app.sessions.UserSession;
import com.pelnolin.intents.ScheduleItemViewIntent;
import com.pelnolin.views.LinksListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleItemScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startSessionAndApi() throws Exception {
        server = new ApiServer();
        UserSession.getInstance().start(TestSupport.signIn());
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Starts the activity the manifest resolves the intent to, and waits for its title. */
    private Activity open(Intent intent, String title) throws Exception {
        // Fails early if the manifest does not route the intent to ScheduleItemActivity_, because
        // buildActivity below builds that class whatever the intent says.
        assertEquals(ScheduleItemActivity_.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(ScheduleItemActivity_.class, intent).setup().get();
        // setup runs the activity through create, start and resume. The title is filled in only
        // once the item loads, so the wait must come before any view is read.
        TestSupport.idleUntil(() -> text(activity, R.id.textview_title).equals(title));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnItemFromTheApiThenFromTheCache() throws Exception {
        Activity activity = open(new ScheduleItemViewIntent(app, "101", "7"), "Opening Keynote");
        // Formatted with the default zone and locale, as the screen is expected to do, so the
        // check holds on any machine.
        assertEquals(new SimpleDateFormat("hh:mm a z, MMM dd").format(new Date(1772739000000L)),
                text(activity, R.id.textview_datetime));
        assertTrue(text(activity, R.id.textview_content).startsWith("The organisers open"));
        assertEquals(4, ((LinksListView) activity.findViewById(R.id.linkslistview)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_rate).getVisibility());

        // With the server stopped, reopening the item still shows its title, so the first visit
        // must have cached it.
        server.stop();
        open(new ScheduleItemViewIntent(app, "101", "7"), "Opening Keynote");
    }

    @Test
    public void unknownItemLeavesTheScreenEmpty() throws Exception {
        // An empty title already matches when open returns, so idleFor gives any late answer 500
        // ms to fill the title before the check that it is still empty.
        Activity activity = open(new ScheduleItemViewIntent(app, "999", "7"), "");
        TestSupport.idleFor(500);
        assertEquals("", text(activity, R.id.textview_title));
    }

    @Test
    public void myScheduleAddsAndRemovesTheItemOnTheApi() throws Exception {
        Activity activity = open(new ScheduleItemViewIntent(app, "101", "7"), "Opening Keynote");
        View button = activity.findViewById(R.id.button_my_schedule);
        button.performClick();
        // The button becomes activated only after the API answers, hence the wait.
        TestSupport.idleUntil(button::isActivated);
        assertEquals(app.getString(R.string.toast_schedule_item_favorited), ShadowToast.getTextOfLatestToast());
        button.performClick();
        TestSupport.idleUntil(() -> !button.isActivated());
        assertEquals(app.getString(R.string.toast_schedule_item_unfavorited), ShadowToast.getTextOfLatestToast());
        // Stopping and starting the screen must not replay earlier answers: no toast is shown
        // during the restart.
        int toasts = ShadowToast.shownToastCount();
        ((ScheduleItemActivity_) activity).onStop();
        ((ScheduleItemActivity_) activity).onStart();
        TestSupport.idleFor(100);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Item "201" under event "0" opens already in My Schedule, and one click removes it.
        View noEventButton = open(new ScheduleItemViewIntent(app, "201", "0"), "Morning Run").findViewById(R.id.button_my_schedule);
        assertTrue(noEventButton.isActivated());
        noEventButton.performClick();
        TestSupport.idleUntil(() -> !noEventButton.isActivated());
    }

    @Test
    public void rateSendsTheRatingAndClosesOnlyOnSuccess() throws Exception {
        Activity item = open(new ScheduleItemViewIntent(app, "101", "7"), "Opening Keynote");
        item.findViewById(R.id.button_rate).performClick();
        // Rate starts ScheduleItemRateActivity_. Its intent is reused below for a second rate
        // screen.
        Intent rateIntent = shadowOf(item).getNextStartedActivity();
        assertEquals(ScheduleItemRateActivity_.class.getName(), rateIntent.getComponent().getClassName());

        Activity rate = Robolectric.buildActivity(ScheduleItemRateActivity_.class, rateIntent).setup().get();
        TestSupport.idleUntil(() -> text(rate, R.id.textview_title).equals("Opening Keynote"));
        ((SeekBar) rate.findViewById(R.id.seekbar_rate)).setProgress(4);
        ((EditText) rate.findViewById(R.id.edittext_comment)).setText("Clear and short");
        ((CheckBox) rate.findViewById(R.id.checkbox_submit_anonymously)).setChecked(true);
        rate.findViewById(R.id.button_submit).performClick();
        // The screen finishes only after a successful answer.
        TestSupport.idleUntil(rate::isFinishing);
        assertEquals(app.getString(R.string.toast_schedule_item_rated), ShadowToast.getTextOfLatestToast());
        JsonObject rating = server.getRatings().get(0);
        // The request is compared as text, so the field order it sends matters as well as the
        // values.
        assertEquals("{\"rating\":4,\"comment\":\"Clear and short\",\"anonymous\":true,\"schedule_item_id\":\"101\"}",
                rating.toString());

        Activity retry = Robolectric.buildActivity(ScheduleItemRateActivity_.class, rateIntent).setup().get();
        TestSupport.idleUntil(() -> text(retry, R.id.textview_title).equals("Opening Keynote"));
        // The server is stopped only after the title has loaded, so only the submit fails: the
        // failure toast shows and the screen stays open.
        server.stop();
        retry.findViewById(R.id.button_submit).performClick();
        String failed = app.getString(R.string.toast_schedule_item_rate_failed);
        TestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(retry.isFinishing());
    }

    @Test
    public void linksOpenTheirAddresses() throws Exception {
        Activity activity = open(new ScheduleItemViewIntent(app, "101", "7"), "Opening Keynote");
        LinksListView links = activity.findViewById(R.id.linkslistview);
        // Link 1 points to another schedule item, which opens in the same screen and has no rate
        // button. Link 3 is a website and is started with its address as the intent's data.
        links.getChildAt(1).performClick();
        Activity next = open(shadowOf(activity).getNextStartedActivity(), "Networking Lunch");
        assertEquals(View.GONE, next.findViewById(R.id.button_rate).getVisibility());

        links.getChildAt(3).performClick();
        assertEquals("https://example.org/keynote", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
