/*
 * Bus event that UserSession.end posts; it carries nothing.
 */
package com.pelnolin.app.sessions.events;

public class UserSessionEndedEvent {
}
