/*
 * Read-only: Gson fills the three private fields by reflection from the JSON keys show_time,
 * show_time_end and show_title, and only getters are offered.
 */
package com.zaldano.istikametv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One show as the upcoming-programs web service returns it.
 */
public class RadioUpcomingModel {

    @SerializedName("show_time")
    private String showTime;

    @SerializedName("show_time_end")
    private String showTimeEnd;

    @SerializedName("show_title")
    private String showTitle;

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public String getShowTitle() {
        return showTitle;
    }
}
