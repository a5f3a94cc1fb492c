/*
 * Holds the application context and bus for connection features in a single static instance, which
 * each init call replaces.
 */
package com.pelnolin.app.connections;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * The user's connections at events. App initialises it at start-up.
 */
public class ConnectionManager {

    /**
     * Null until init runs.
     */
    private static ConnectionManager instance;

    public static void init(Context context, Bus bus) {
        instance = new ConnectionManager(context, bus);
    }

    private final Context context;
    private final Bus bus;

    private ConnectionManager(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
    }
}
