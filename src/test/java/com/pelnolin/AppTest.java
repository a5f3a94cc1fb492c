/*
 * Checks the App singleton under Robolectric: its state on a fresh start, which AppConfig it
 * returns, how a UserSession from the saved sign-in survives a re-run of onCreate and is cleared
 * by end, how account sessions reload, end and bind to a user, and the per-event connection limit.
 * Tests that need bus events register this instance on App's Otto bus, and the @Subscribe methods
 * append what arrives to posted, in delivery order.
 */
package com.pelnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelnolin.app.App;
import com.pelnolin.app.SelectedEventManager;
import com.pelnolin.app.accounts.events.AccountSessionEndedEvent;
import com.pelnolin.app.accounts.events.AccountSessionRestoredEvent;
import com.pelnolin.app.accounts.sessions.AccountSession;
import com.pelnolin.app.accounts.sessions.AccountSessionManager;
import com.pelnolin.app.models.AppConfig;
import com.pelnolin.app.models.db.entities.EventEntity;
import com.pelnolin.app.sessions.UserSession;
import com.pelnolin.utils.EventConnectionCounter;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = App.getInstance();
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onAppConfigChange(App.AppConfigChangeEvent event) {
        posted.add(event.getAppConfig());
    }

    @Subscribe
    public void onAccountSessionRestored(AccountSessionRestoredEvent event) {
        // Stored as prefixed text so that restore and end events can be told apart in the one
        // list.
        posted.add("restored " + event.getAccountSession().getName());
    }

    @Subscribe
    public void onAccountSessionEnded(AccountSessionEndedEvent event) {
        posted.add("ended " + event.getAccountSession().getName());
    }

    @Test
    public void hostCreatesAppFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), app);
        DateTime january = new DateTime(2026, 1, 15, 12, 0, DateTimeZone.UTC);
        // Checks that Joda-Time has its zone data: in January New York is five hours behind UTC,
        // -5 × 3600 × 1000 = -18,000,000 ms.
        assertEquals(-5 * 3600 * 1000, DateTimeZone.forID("America/New_York").getOffset(january));
        assertNull(UserSession.getInstance().getUser());
        assertNotNull(AccountSessionManager.getInstance().getAccountSessions());
        assertNull(SelectedEventManager.getInstance().getSelectedEvent());
    }

    @Test
    public void appConfigPrefersLoggedInThenBootstrapThenDefault() {
        app.getBus().register(this);
        // With no bootstrap or logged-in config set, getAppConfig falls back to a default whose
        // namespace is "ufcd".
        assertEquals("ufcd", app.getAppConfig().getNamespace());
        AppConfig bootstrap = new AppConfig();
        app.setBootstrapAppConfig(bootstrap);
        assertSame(bootstrap, app.getAppConfig());
        AppConfig loggedIn = new AppConfig();
        app.setLoggedInAppConfig(loggedIn);
        assertSame(loggedIn, app.getAppConfig());
        // Each setter posted exactly one change event carrying the config then in effect, in the
        // order the configs were set.
        assertEquals(List.of(bootstrap, loggedIn), posted);
    }

    @Test
    public void sessionSelectsTheJoinedEventAndIsRestoredAfterARestart() throws Exception {
        UserSession.getInstance().start(TestSupport.signIn());
        assertSame(UserSession.getInstance().getUser().getAppConfig(), app.getAppConfig());
        EventEntity selected = SelectedEventManager.getInstance().getSelectedEvent();
        assertEquals("7", selected.getMyId());
        assertEquals(2, selected.getLinks().size());

        // Running onCreate again acts as a restart: the user, with auth token "token-u-1", and the
        // selected event are read back from what start saved.
        app.onCreate();
        assertEquals("token-u-1", UserSession.getInstance().getUser().getAuthToken());
        assertEquals("7", SelectedEventManager.getInstance().getSelectedEvent().getMyId());

        UserSession.getInstance().end();
        assertEquals("ufcd", app.getAppConfig().getNamespace());
        assertNull(UserSession.getInstance().getUser());
        // After end, a restart finds no saved user to restore.
        app.onCreate();
        assertNull(UserSession.getInstance().getUser());
    }

    @Test
    public void associationUserSelectsNoEvent() throws Exception {
        // The replace needs the exact spacing of stubs/sign_in.json. An association user then gets
        // no selected event, and event "7" is not cached at all.
        UserSession.getInstance().start(TestSupport.signIn().replace("\"is_association\": false", "\"is_association\": true"));
        assertNull(SelectedEventManager.getInstance().getSelectedEvent());
        assertNull(EventEntity.getByRemoteId("7"));
    }

    @Test
    public void accountSessionsAreRestoredClosedAndBoundToTheUser() {
        // These are started before register(this), so their start events never reach posted; the
        // twitter session has no user id.
        AccountSessionManager.getInstance().startAccountSession(new AccountSession("linkedin", "u-1"));
        AccountSessionManager.getInstance().startAccountSession(new AccountSession("twitter", null));
        app.getBus().register(this);

        // A fresh manager posts one restored event per stored session, so posted holds two.
        AccountSessionManager.init();
        AccountSessionManager restored = AccountSessionManager.getInstance();
        restored.loadAccountSessions();
        assertEquals(2, posted.size());
        assertEquals("u-1", restored.getAccountSessionByName("linkedin").getPelnolinUserId());

        // Binding to u-2 ends linkedin, which belongs to u-1, posting the third event, and gives
        // the unbound twitter session u-2.
        restored.setPelnolinUserId("u-2");
        assertFalse(restored.hasAccountSession("linkedin"));
        assertEquals("u-2", restored.getAccountSessionByName("twitter").getPelnolinUserId());
        assertEquals("ended linkedin", posted.get(2));

        restored.closeAccountSession(restored.getAccountSessionByName("twitter"));
        // Closing twitter also removed it from storage: a fresh manager restores nothing and holds
        // no sessions.
        AccountSessionManager.init();
        AccountSessionManager.getInstance().loadAccountSessions();
        assertEquals(List.of("ended twitter"), posted.subList(3, posted.size()));
        assertEquals(0, AccountSessionManager.getInstance().getAccountSessions().size());
    }

    @Test
    public void connectionsAreAllowedWhileFewerThan25PerEvent() {
        // Counts are kept per event id: after 24 records the count is still under 25, the 25th
        // blocks further connections, and event "8" is unaffected.
        EventConnectionCounter counter = new EventConnectionCounter(app, "7");
        for (int i = 0; i < 24; i++) {
            counter.recordEventConnection();
        }
        assertEquals(true, counter.isEventConnectionAllowed());
        counter.recordEventConnection();
        assertEquals(false, counter.isEventConnectionAllowed());
        assertEquals(true, new EventConnectionCounter(app, "8").isEventConnectionAllowed());
    }
}
