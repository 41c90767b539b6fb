package com.zaldano.istikametv2.model;

/**
 * The streaming URL service's answer; that service is not configured (AppController), so
 * SplashScreenActivity only declares a list of these.
 */
public class RadioURLModel {
}
