/*
 * Holds app-wide string constants: a language code, a website address, a stream address, and base
 * URL and endpoint pairs for three service calls, two pairs left empty. The splash screen reads
 * STREAMING_URL to choose the URL it hands to the home screen, and both activities pass LANGUAGE
 * to LocaleHelper when attaching their context.
 */
package com.zaldano.istikametv2;

public class AppController {

    // Language
    public static final String LANGUAGE =  "en";

    // Web URL
    public static final String WEBSITE_URL = "https://www.station-site.example";

    // Streaming URL
    public static final String STREAMING_URL = "https://stream.radiojar.com/YOUR_STATION_ID";

    // Get Upcoming Programs
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "https://www.station-site.example/v2/";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "upcoming";

    // Get Programs Schedule
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";

    // Get Streaming URL
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL =  "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

}
