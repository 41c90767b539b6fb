package com.zaldano.istikametv2.interfaces;

/**
 * MediaPlayerService reports playback start, play, pause and close through these.
 */
public interface ServiceCallBacks {

    void pause();

    void play();

    void start();

    void close();
}
