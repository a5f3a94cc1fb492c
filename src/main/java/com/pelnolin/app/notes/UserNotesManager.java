/*
 * Holds the application context and bus for notes features in a single static instance, which each
 * init call replaces.
 */
package com.pelnolin.app.notes;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * The user's notes. App initialises it at start-up.
 */
public class UserNotesManager {

    /**
     * Null until init runs.
     */
    private static UserNotesManager instance;

    public static void init(Context context, Bus bus) {
        instance = new UserNotesManager(context, bus);
    }

    private final Context context;
    private final Bus bus;

    private UserNotesManager(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
    }
}
