/*
 * Checks the Schedule page and the Coming up list. The schedule shows a header for each weekday;
 * clicking it opens or closes that day's list and swaps its arrow icon. A show's reminder switch
 * stores a flag keyed by the show id and sets a weekly alarm at the show's start. The alarm posts
 * a notification that leads back to the splash. The Coming up list shows the served shows after
 * the first.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.suke.widget.SwitchButton;
import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.activities.SplashScreenActivity;
import com.zaldano.istikametv2.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class ScheduleTest extends AppTest {

    /**
     * Switches the pager to the given page and lets 100 ms pass for it to settle.
     */
    private static void showPage(HomeActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.homeActivityViewPager)).setCurrentItem(page);
        idle(100);
    }

    @Test
    public void theWeekByDayWithHeadersThatOpenAndCloseTheirLists() {
        HomeActivity home = openHome().get();
        showPage(home, 2);
        View page = home.findViewById(R.id.containerLayout);
        for (String day : new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}) {
            assertTrue(withText(page, day).isShown());
        }
        RecyclerView monday = home.findViewById(R.id.monday_recyclerView);
        ImageView status = home.findViewById(R.id.monday_scheduler_image_expanded_status);
        // Monday holds six shows and starts collapsed.
        assertEquals(6, monday.getAdapter().getItemCount());
        assertEquals(View.GONE, monday.getVisibility());

        home.findViewById(R.id.mondayHeaderLayout).performClick();
        // One second lets the list open and lay out its rows before they are read.
        idle(1000);
        assertEquals(View.VISIBLE, monday.getVisibility());
        assertEquals(R.drawable.ic_collapse_row_orange, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Row 1 is checked for its title and its start-to-end times.
        assertEquals("Morning Drive", text(monday.getChildAt(1), R.id.showTitleTextView));
        assertEquals("06:00 - 10:00", text(monday.getChildAt(1), R.id.showEndTimeTextView));

        home.findViewById(R.id.mondayHeaderLayout).performClick();
        // Closing takes effect at once, with no wait.
        assertEquals(View.GONE, monday.getVisibility());
        assertEquals(R.drawable.ic_expand_row_orange, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReminderSetsAWeeklyAlarmThatNotifiesOfTheShow() throws Exception {
        HomeActivity home = openHome().get();
        showPage(home, 2);
        home.findViewById(R.id.mondayHeaderLayout).performClick();
        idle(1000);
        View morningDrive = ((RecyclerView) home.findViewById(R.id.monday_recyclerView)).getChildAt(1);
        SwitchButton reminder = morningDrive.findViewById(R.id.scheduler_reminder_switch);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        reminder.toggle();
        idle(1000);
        // The reminder flag is stored under this show's id, "2".
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "2", false));
        assertEquals("Reminder on", text(morningDrive, R.id.scheduler_reminder_text));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time, read in the device's calendar, is Monday at 06:00, the show's start.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm falls within the coming week, after now and at most 7 × 86,400,000 =
        // 604,800,000 ms ahead, and repeats at that same interval.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);

        // Sending the alarm's pending intent delivers it as the system would at trigger time.
        alarm.operation.send();
        idle(100);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Morning Drive", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens the splash.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        reminder.toggle();
        idle(1000);
        // Reading with a default of true shows that the flag was stored as false, not just
        // removed.
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "2", true));
        assertEquals("Reminder off", text(morningDrive, R.id.scheduler_reminder_text));
        // Turning the reminder off leaves no alarm scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void comingProgramsListTheServicesShowsAfterTheFirst() throws Exception {
        HomeActivity home = openHome().get();
        // The first request comes from opening the home screen. Showing page 1 then makes a second
        // request, and the list fills with the two shows after the first of the three served.
        await(() -> station.getRequestCount() == 1);
        showPage(home, 1);
        final RecyclerView list = home.findViewById(R.id.upcomingProgramList);
        await(() -> station.getRequestCount() == 2 && list.getAdapter().getItemCount() == 2);
        // 100 ms lets the list lay out its rows before they are read.
        idle(100);
        assertEquals("Evening Jazz", text(list.getChildAt(0), R.id.showTitleTextView));
        assertEquals("10:00 - 14:00", text(list.getChildAt(0), R.id.showEndTimeTextView));
        assertEquals("Late Talk", text(list.getChildAt(1), R.id.showTitleTextView));
    }
}
