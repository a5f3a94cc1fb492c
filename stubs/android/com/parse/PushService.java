/* Stand-in for Parse's PushService (see Parse.java): remembers the activity pushes would open. */
package com.parse;

import android.app.Activity;
import android.content.Context;

public final class PushService {

    static Class<? extends Activity> defaultPushCallback;

    private PushService() {
    }

    /**
     * Only stores the class, whereas Parse opens this activity when a push is tapped.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultPushCallback = activity;
    }
}
