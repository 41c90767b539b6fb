/*
 * Stateless static helpers for day names and screen units.
 */
package com.zaldano.istikametv2.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Calendar;

public class BasicUtils {

    /**
     * The Calendar day-of-week constant of an English day name, case ignored; -1 for any other
     * name.
     */
    public static int getDay(String day) {
        // A null day throws NullPointerException. "Monday" and "MONDAY" both give Calendar.MONDAY,
        // which is 2.
        switch (day.toLowerCase()) {
            case "sunday":
                return Calendar.SUNDAY;
            case "monday":
                return Calendar.MONDAY;
            case "tuesday":
                return Calendar.TUESDAY;
            case "wednesday":
                return Calendar.WEDNESDAY;
            case "thursday":
                return Calendar.THURSDAY;
            case "friday":
                return Calendar.FRIDAY;
            case "saturday":
                return Calendar.SATURDAY;
            default:
                return -1;
        }
    }

    public static int dpToPx(int dp, Resources resources) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
