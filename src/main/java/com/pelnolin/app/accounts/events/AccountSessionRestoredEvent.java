/*
 * Bus event that carries the AccountSession which was restored, for subscribers to read through
 * getAccountSession.
 */
package com.pelnolin.app.accounts.events;

import com.pelnolin.app.accounts.sessions.AccountSession;

public class AccountSessionRestoredEvent {

    private AccountSession accountSession;

    public AccountSessionRestoredEvent(AccountSession accountSession) {
        this.accountSession = accountSession;
    }

    public AccountSession getAccountSession() {
        return accountSession;
    }
}
