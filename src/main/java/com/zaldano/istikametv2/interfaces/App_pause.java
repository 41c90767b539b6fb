/*
 * A single callback, pause_method, that takes a time string.
 */
package com.zaldano.istikametv2.interfaces;

public interface App_pause {

    void pause_method(String time);
}
