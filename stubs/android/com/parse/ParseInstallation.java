/* Stand-in for Parse's ParseInstallation (see Parse.java): one installation, saved nowhere. */
package com.parse;

public final class ParseInstallation {

    private static final ParseInstallation currentInstallation = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return currentInstallation;
    }

    /**
     * Does nothing; Parse saves the installation to its server.
     */
    public void saveInBackground() {
    }
}
