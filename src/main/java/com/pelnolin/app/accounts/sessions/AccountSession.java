/*
 * A named linked-account session whose state is a JSON string. save writes the state with Gson,
 * and restoreAccount reads it back and re-attaches the name, which the JSON does not hold.
 */
package com.pelnolin.app.accounts.sessions;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;

/**
 * A linked account's session, bound to the signed-in user it belongs to. Its state is kept as one
 * JSON string.
 */
public class AccountSession {

    private static final Gson GSON = new Gson();

    /**
     * Transient, so Gson leaves it out of the state; save writes only something like
     * {"pelnolin_user_id":"42"}.
     */
    private transient String name;

    @SerializedName("pelnolin_user_id")
    private String pelnolinUserId;

    public AccountSession(String name, String pelnolinUserId) {
        this.name = name;
        this.pelnolinUserId = pelnolinUserId;
    }

    public static AccountSession restoreAccount(String name, String state, Context context, Bus bus) {
        AccountSession accountSession = GSON.fromJson(state, AccountSession.class);
        // Set after parsing because the state never carries the name.
        accountSession.name = name;
        return accountSession;
    }

    public String getName() {
        return name;
    }

    public String getPelnolinUserId() {
        return pelnolinUserId;
    }

    public void setPelnolinUserId(String pelnolinUserId) {
        this.pelnolinUserId = pelnolinUserId;
    }

    public String save() {
        return GSON.toJson(this);
    }
}
