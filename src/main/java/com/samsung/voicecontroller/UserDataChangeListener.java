package com.samsung.voicecontroller;

/**
 * Hears the service's reports about the user's data on the server. Registered through
 * SVClient.setUserDataChangeListener; the calls arrive off the main thread.
 */
public interface UserDataChangeListener {
    void onUserDataSyncStarted(boolean status);
    void onUserDataSyncEnded(boolean status);
    /** Answers wipeUserDataOnServer: true when the server data was erased. */
    void onUserDataWipe(boolean status);
}
