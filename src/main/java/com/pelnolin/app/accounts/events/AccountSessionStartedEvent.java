/*
 * Bus event that carries the AccountSession which started, for subscribers to read through
 * getAccountSession.
 */
package com.pelnolin.app.accounts.events;

import com.pelnolin.app.accounts.sessions.AccountSession;

public class AccountSessionStartedEvent {

    private AccountSession accountSession;

    public AccountSessionStartedEvent(AccountSession accountSession) {
        this.accountSession = accountSession;
    }

    public AccountSession getAccountSession() {
        return accountSession;
    }
}
