/*
 * Stand-in for Parse's SDK: the served one lacks PushService.setDefaultPushCallback, and the push
 * backend is not rebuilt. It talks to no server.
 */
package com.parse;

import android.content.Context;

public final class Parse {

    private Parse() {
    }

    /**
     * Ignores all arguments; Parse's initialize sets up its SDK with these keys.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
