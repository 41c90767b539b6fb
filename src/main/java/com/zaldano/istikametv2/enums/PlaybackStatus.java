package com.zaldano.istikametv2.enums;

/**
 * PLAYING - If the broadcasting is playing
 * PAUSED -  If the broadcasting is paused
 */

public enum PlaybackStatus {
    /**
     * PLAYING and PAUSED are the only two states. There is no loading or stopped state.
     */
    PLAYING,
    PAUSED
}
