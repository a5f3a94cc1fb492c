/*
 * Bus event posted whenever UserSession parses a user, carrying that User.
 */
package com.pelnolin.app.sessions.events;

import com.pelnolin.app.models.User;

public class UserSessionStartedEvent {

    private User user;

    public UserSessionStartedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
