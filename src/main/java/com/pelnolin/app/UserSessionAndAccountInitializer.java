/*
 * Sets the start-up order. Account sessions are loaded first, then this listener registers, then
 * UserSession restores the user; the user's started event binds the loaded accounts to the user's
 * id. An ended user session closes every account session.
 */
package com.pelnolin.app;

import android.content.Context;

import com.pelnolin.app.accounts.sessions.AccountSessionManager;
import com.pelnolin.app.sessions.UserSession;
import com.pelnolin.app.sessions.events.UserSessionEndedEvent;
import com.pelnolin.app.sessions.events.UserSessionStartedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Restores the linked-account sessions and the user session at start-up, and keeps the accounts
 * bound to the signed-in user.
 */
public class UserSessionAndAccountInitializer {

    public static void initialize(Context context, Bus bus) {
        // init runs before loadAccountSessions, which is called on the instance that init creates.
        AccountSessionManager.init();
        AccountSessionManager.getInstance().loadAccountSessions();
        // Registered before the user session is restored, so a restored session binds the accounts.
        bus.register(new UserSessionAndAccountInitializer());
        UserSession.init(context, bus);
    }

    @Subscribe
    public void onUserSessionStarted(UserSessionStartedEvent event) {
        AccountSessionManager.getInstance().setPelnolinUserId(event.getUser().getId());
    }

    @Subscribe
    public void onUserSessionEnded(UserSessionEndedEvent event) {
        AccountSessionManager.getInstance().closeAllAccountSessions();
    }
}
