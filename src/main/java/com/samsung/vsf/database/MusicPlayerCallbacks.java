package com.samsung.vsf.database;

/**
 * Told by MusicNativeServiceHandler when a command changes the player's state, so the music card
 * can follow it.
 */
public interface MusicPlayerCallbacks {
    void onShuffleStateChanged(boolean shuffleOn);
}
