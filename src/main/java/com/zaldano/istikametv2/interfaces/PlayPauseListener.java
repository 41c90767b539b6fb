package com.zaldano.istikametv2.interfaces;

import android.widget.TextView;

import com.zaldano.istikametv2.customviews.PlayPauseButton;

/**
 * Receives a play/pause click with both the button and its label, so the handler can update both.
 */
public interface PlayPauseListener {

    void playPauseClick(PlayPauseButton playPauseButton, TextView playPauseText);
}
