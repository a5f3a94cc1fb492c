/*
 * Stores the ConnectivityManager passed to init in a static field, which stays null until init
 * runs and is replaced by each later call.
 */
package com.pelnolin.utils.net;

import android.net.ConnectivityManager;

/**
 * Holds the system's ConnectivityManager, handed over by App at start-up.
 */
public final class ConnectivityMonitor {

    private static ConnectivityManager connectivityManager;

    private ConnectivityMonitor() {
    }

    public static void init(ConnectivityManager manager) {
        connectivityManager = manager;
    }
}
