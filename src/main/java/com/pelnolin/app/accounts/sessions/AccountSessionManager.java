/*
 * Keeps the open account sessions in memory, keyed by account name, and mirrors them into a
 * private SharedPreferences group where each key is an account name and each value is the string
 * from AccountSession.save(). Starting or closing a session updates the map, rewrites the whole
 * group through saveSessions, then posts a started or ended event on the App bus.
 * loadAccountSessions reads the group back and posts a restored event for each entry. App must
 * have finished onCreate before the first instance is built, because the fields below read its
 * context and bus.
 */
package com.pelnolin.app.accounts.sessions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnolin.app.App;
import com.pelnolin.app.accounts.events.AccountSessionEndedEvent;
import com.pelnolin.app.accounts.events.AccountSessionRestoredEvent;
import com.pelnolin.app.accounts.events.AccountSessionStartedEvent;
import com.pelnolin.utils.FLog;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountSessionManager {

    private static final String TAG = "AccountSessionManager";
    private static final String PREFS_GROUP_ACCOUNT_SESSION_MANAGER = "account_session_manager";

    /**
     * These initializers run before the constructor body, so App.getInstance() must already be set
     * and its bus created, or the register call in the constructor throws.
     */
    Context context = App.getInstance();
    Bus bus = App.getInstance().getBus();

    private static AccountSessionManager instance;

    /**
     * Always builds a fresh instance, which registers itself on the bus, whereas getInstance
     * builds one only when none exists yet.
     */
    public static void init() {
        instance = new AccountSessionManager();
    }

    public static AccountSessionManager getInstance() {
        if (instance == null) {
            instance = new AccountSessionManager();
        }
        return instance;
    }

    private Map<String, AccountSession> accountSessions;
    private SharedPreferences prefs;

    private AccountSessionManager() {
        bus.register(this);
        prefs = context.getSharedPreferences(PREFS_GROUP_ACCOUNT_SESSION_MANAGER, Context.MODE_PRIVATE);
        accountSessions = new HashMap<>();
    }

    /**
     * Brings every session under one user id: sessions whose id is set and differs are closed,
     * those with an empty or matching id are kept and stamped with the new id, then all are saved.
     * For example, with sessions holding ids 1, empty and 2, a call with 1 closes the third,
     * posting its ended event, and leaves two sessions that both hold 1.
     */
    public void setPelnolinUserId(String pelnolinUserId) {

        // iterate over a copy, closing a session removes it from the map
        Collection<AccountSession> accountSessions = new ArrayList<>(getAccountSessions());
        Iterator<AccountSession> iterator = accountSessions.iterator();
        while (iterator.hasNext()) {
            AccountSession accountSession = iterator.next();
            if (!TextUtils.isEmpty(accountSession.getPelnolinUserId())
                    && !accountSession.getPelnolinUserId().equals(pelnolinUserId)) {
                closeAccountSession(accountSession);
            }
        }

        // Only the sessions left after the closing pass reach this loop, which reads the live map
        // values.
        Iterator<AccountSession> iterator2 = getAccountSessions().iterator();
        while (iterator2.hasNext()) {
            AccountSession accountSession = iterator2.next();
            accountSession.setPelnolinUserId(pelnolinUserId);
        }
        saveSessions();
    }

    public AccountSession getAccountSessionByName(String accountName) {
        return accountSessions.get(accountName);
    }

    public boolean hasAccountSession(String accountName) {
        return accountSessions.containsKey(accountName) && accountSessions.get(accountName) != null;
    }

    public void startAccountSession(AccountSession accountSession) {
        accountSessions.put(accountSession.getName(), accountSession);
        saveSessions();
        FLog.d(TAG, "Posting new AccountSessionCreatedEvent");
        bus.post(new AccountSessionStartedEvent(accountSession));
    }

    /**
     * The containsValue check relies on AccountSession equality; removal then goes by name, the
     * same key startAccountSession stored it under.
     */
    public void closeAccountSession(AccountSession accountSession) {
        if (!accountSessions.containsValue(accountSession)) {
            FLog.e(TAG, "Tried to close session that was not previously added: " + accountSession);
            return;
        }

        FLog.d(TAG, "Closing account: " + accountSession.getName());
        accountSessions.remove(accountSession.getName());
        saveSessions();
        bus.post(new AccountSessionEndedEvent(accountSession));
    }

    public void closeAllAccountSessions() {
        FLog.i(TAG, "Closing all account sessions.");

        // we clone the values to prevent ConcurrentModificationExceptions when we modify the array
        // during iteration (we screw it up when we close the sessions)
        AccountSession[] accountSessionClones = accountSessions.values().toArray(new AccountSession[0]);

        for (int i = 0; i < accountSessionClones.length; i++) {
            closeAccountSession(accountSessionClones[i]);
        }
    }

    public Collection<AccountSession> getAccountSessions() {
        return accountSessions.values();
    }

    /**
     * Entries already in the map are kept, and a restored session with the same name replaces the
     * one in memory. Nothing is written back here, so the preferences stay as they were.
     */
    public void loadAccountSessions() {
        FLog.i(TAG, "Loading any saved account sessions from disk.");
        Map<String, ?> all = prefs.getAll();

        for (String savedAccountSessionKey : all.keySet()) {
            FLog.d(TAG, " - Restoring session for account: " + savedAccountSessionKey);
            String savedAccountSessionState = prefs.getString(savedAccountSessionKey, null);
            AccountSession accountSession = AccountSession.restoreAccount(savedAccountSessionKey, savedAccountSessionState, context, bus);
            accountSessions.put(accountSession.getName(), accountSession);

            bus.post(new AccountSessionRestoredEvent(accountSession));
        }

        if (accountSessions.isEmpty()) {
            FLog.d(TAG, " - No account sessions to load.");
        }
    }

    /**
     * Clearing first means closed sessions vanish from disk. commit writes synchronously, so the
     * file matches the map before the callers post their events.
     */
    protected void saveSessions() {

        // clear all of the prefs
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();

        // then replace them with the current accounts
        for (String accountName : accountSessions.keySet()) {
            AccountSession accountSession = accountSessions.get(accountName);
            String persistedState = accountSession.save();

            FLog.d(TAG, "Saving session - " + accountName);

            edit.putString(accountName, persistedState);
        }

        edit.commit();
    }

}
