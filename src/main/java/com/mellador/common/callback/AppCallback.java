package com.mellador.common.callback;

/**
 * The process is killed right after, so work here must finish synchronously.
 */
public interface AppCallback {
    // Called when the player confirms leaving the game.
    void onEvent();
}
