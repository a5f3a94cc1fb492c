/* Stand-in for ActiveAndroid's Application (see ActiveAndroid.java): opens the app's database. */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Has no onTerminate dispose, unlike ActiveAndroid.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
