package com.pelnolin.app;

import android.content.Context;
import android.net.ConnectivityManager;

import com.activeandroid.app.Application;
import com.pelnolin.activities.SplashActivity_;
import com.pelnolin.app.connections.ConnectionManager;
import com.pelnolin.app.models.AppConfig;
import com.pelnolin.app.models.db.entities.EventEntity;
import com.pelnolin.app.notes.UserNotesManager;
import com.pelnolin.app.sessions.events.UserSessionEndedEvent;
import com.pelnolin.app.sessions.events.UserSessionStartedEvent;
import com.pelnolin.utils.FLog;
import com.pelnolin.utils.net.ConnectivityMonitor;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.alravel.webby.Webby;

import net.danlew.android.joda.JodaTimeAndroid;

import retrofit.RestAdapter;

/**
 * Process-wide holder for the Otto bus and the current AppConfig. Managers initialized in onCreate
 * receive the bus from here.
 */
public class App extends Application {

    private static final String TAG = App.class.getSimpleName();

    public static final String PREFS_GROUP_APP_SESSION = "app_session_state";

    public static final String TWITTER_URL = "https://api.twitter.com";

    /**
     * Assigned in the constructor, not in onCreate, so getInstance() already works for anything
     * created while onCreate runs.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    private Bus bus;

    /*
      The bootstrapped AppConfig, used when no user is logged in.
     */
    private AppConfig bootstrapAppConfig;

    /*
      The AppConfig of the logged in User.  Whenever it changes, an AppConfigChangeEvent
      is posted so the app can reset itself with the new application state.
     */
    private AppConfig loggedInUserAppConfig;

    public App() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        JodaTimeAndroid.init(this);

        FLog.i(TAG, "Initializing parse");
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

        // tell parse to call your activity when it receives notifications
        PushService.setDefaultPushCallback(this, SplashActivity_.class);

        // Save the current installation.
        ParseInstallation.getCurrentInstallation().saveInBackground();
        FLog.i(TAG, "Parse Installation Object:" + ParseInstallation.getCurrentInstallation());


        Webby.setRetrofitLoggingLevel(RestAdapter.LogLevel.FULL);

        // ThreadEnforcer.ANY lets any thread register and post. Subscribers run on the posting
        // thread, not the main thread.
        bus = new Bus(ThreadEnforcer.ANY);
        // Registered before the managers below are initialized, so App also receives session start
        // and end events they post during their own setup.
        bus.register(this);

        ConnectivityMonitor.init((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        // These need the bus created above. Keep this order.
        UserSessionAndAccountInitializer.initialize(this, bus);
        SelectedEventManager.init(this, bus);

        ConnectionManager.init(this, bus);

        UserNotesManager.init(this, bus);
    }

    public Bus getBus() {
        return bus;
    }


    /**
     * Precedence is the logged-in config, then the bootstrap config, then a default. The default
     * is built fresh on every call and never stored.
     */
    public AppConfig getAppConfig() {
        if (loggedInUserAppConfig != null) {
            return loggedInUserAppConfig;
        } else if (bootstrapAppConfig != null) {
            return bootstrapAppConfig;
        } else {
            // no app config available yet, fall back to a default one
            return getDefaultAppConfig();
        }
    }

    public void setBootstrapAppConfig(AppConfig appConfig) {
        bootstrapAppConfig = appConfig;
        // The event carries the config passed in, not the result of getAppConfig().
        bus.post(new AppConfigChangeEvent(appConfig));
    }

    public void setLoggedInAppConfig(AppConfig appConfig) {
        loggedInUserAppConfig = appConfig;
        bus.post(new AppConfigChangeEvent(appConfig));
    }

    protected AppConfig getDefaultAppConfig() {
        AppConfig config = new AppConfig();
        config.setNamespace("ufcd");
        return config;
    }

    @Subscribe
    public void onUserSessionStarted(UserSessionStartedEvent event) {

        FLog.i(TAG, "Configuring Application object based on newly logged-in User.");

        AppConfig accountAppConfig = event.getUser().getAppConfig();
        setLoggedInAppConfig(accountAppConfig);

        // The logged-in user's AppConfig must be non-null here, or this line throws.
        if (accountAppConfig.isJoined() && !accountAppConfig.isAssociation()) {

            // If the user is joined and is not an association, the only event in their
            // my_events should be the event they are attending, go ahead and look that up, save it,
            // and set it to be active in the app.
            if (event.getUser().getEvent() != null) {
                FLog.i(TAG, "This is a single-event app, automatically selecting that event.");

                EventEntity eventEntity = event.getUser().getEvent();
                // Persists the event with its address, profile, links and sections before it
                // becomes the selected event.
                eventEntity.saveFullDepth();
                SelectedEventManager.getInstance().setSelectedEvent(eventEntity);

            } else {
                FLog.w(TAG, "We received an AppConfig where is_joined:true, is_association:false, but my_events is empty. There should be exactly 1 event in my_events.");
            }

        }
    }

    @Subscribe
    public void onUserSessionEnded(UserSessionEndedEvent event) {
        FLog.d(TAG, "onUserSessionEnded(): setting AppConfig back to defalut");
        // With no logged-in config, getAppConfig() falls back to the bootstrap or default config.
        // The posted AppConfigChangeEvent carries null.
        setLoggedInAppConfig(null);
    }

    public static class AppConfigChangeEvent {
        private AppConfig appConfig;

        public AppConfigChangeEvent(AppConfig appConfig) {
            this.appConfig = appConfig;
        }

        public AppConfig getAppConfig() {
            return appConfig;
        }
    }

}
