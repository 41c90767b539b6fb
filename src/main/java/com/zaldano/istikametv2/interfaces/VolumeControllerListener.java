package com.zaldano.istikametv2.interfaces;

/**
 * A single callback asking the implementer to refresh its volume display.
 */
public interface VolumeControllerListener {

    void volumeChange();
}
