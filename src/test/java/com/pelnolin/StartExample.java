/*
 * Prints what the schedule item screen shows for the item and event given as the system properties
 * item and event, so it runs as an example rather than a check: its only assertion is the wait for
 * a title. It uses TestSupport for the sign-in and the waiting, and stops the ApiServer in finally
 * even when the screen fails to load.
 */
package com.pelnolin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelnolin.app.sessions.UserSession;
import com.pelnolin.intents.ScheduleItemViewIntent;
import com.pelnolin.views.LinksListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

/**
 * The README's start command, doing the host's part: Robolectric builds App from the manifest; this
 * starts the API stand-in and the saved sign-in's session, opens the schedule item link of -Ditem
 * and -Devent as a phone would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiServer server = new ApiServer();
        try {
            UserSession.getInstance().start(TestSupport.signIn());
            // ACTION_VIEW is added so the intent is resolved the way a phone resolves a followed
            // link. The class the manifest picks is then loaded by name and built, whatever it is.
            Intent intent = new ScheduleItemViewIntent(app, System.getProperty("item"), System.getProperty("event"))
                    .setAction(Intent.ACTION_VIEW);
            String screenClass = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(screenClass).asSubclass(Activity.class), intent)
                    .setup().get();
            // Waits until the title is non-empty. An unknown item leaves it empty, so the run then
            // ends with TestSupport's "timed out" after about ten seconds.
            TestSupport.idleUntil(() -> text(screen.findViewById(R.id.textview_title)).length() > 0);

            System.out.println("\n" + screenClass + " shows " + intent.getData());
            System.out.println("Title:       " + text(screen.findViewById(R.id.textview_title)));
            System.out.println("Time:        " + text(screen.findViewById(R.id.textview_datetime)));
            System.out.println("Description: " + text(screen.findViewById(R.id.textview_content)));
            LinksListView links = screen.findViewById(R.id.linkslistview);
            for (int i = 0; i < links.getChildCount(); i++) {
                // Each link row is read through the platform's text1 and text2 ids, printing text1
                // followed by text2 in brackets.
                System.out.println("Link:        " + text(links.getChildAt(i).findViewById(android.R.id.text1))
                        + " (" + text(links.getChildAt(i).findViewById(android.R.id.text2)) + ")");
            }
            System.out.println("My Schedule: " + (screen.findViewById(R.id.button_my_schedule).isActivated() ? "on" : "off"));
            System.out.println("Rate button: " + (screen.findViewById(R.id.button_rate).isShown() ? "shown" : "hidden") + "\n");
        } finally {
            server.stop();
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
