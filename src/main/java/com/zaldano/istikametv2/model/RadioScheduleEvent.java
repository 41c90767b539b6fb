/*
 * A plain holder with a getter and a setter for each field. All four values, the id included, are
 * kept as strings.
 */
package com.zaldano.istikametv2.model;

/**
 * One show of a day in the weekly schedule; times are HH:mm.
 */
public class RadioScheduleEvent {

    /**
     * Stored as text, while AlarmManagerListener takes an int id, so a caller passing it on has to
     * convert it.
     */
    private String showId;

    private String showTime;

    private String showTimeEnd;

    private String showTitle;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
