/*
 * Thin static wrappers over android.util.Log. v, d, i, w and e each pass the tag and message
 * straight to the Log method of the same level.
 */
package com.pelnolin.utils;

import android.util.Log;

/**
 * The app's logging, over android.util.Log.
 */
public final class FLog {

    private FLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
