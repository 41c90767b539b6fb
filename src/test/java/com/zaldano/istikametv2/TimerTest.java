/*
 * Checks the sleep timer, opened from the home screen's drawer while the stream plays. Times are
 * typed on the on-screen number pad into the hour and minute fields. A valid time starts a
 * countdown and records its start in preferences under "data". When the countdown ends, the stream
 * pauses and that record is cleared. Back hands a running countdown to the home screen, which
 * shows it and still pauses the stream on time. Cancel and invalid entries leave the stream
 * playing.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.activities.Timer_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TimerTest extends AppTest {

    /**
     * Set by openTimer: the home screen that opened the timer and the intent it used, which is
     * needed later to hand the timer's result back.
     */
    private HomeActivity home;
    private Intent timerIntent;

    /**
     * Opens the home screen, plays the stream and opens the sleep timer from the drawer.
     */
    private ActivityController<Timer_Activity> openTimer() {
        home = openHome().get();
        PlayerTest.clickPlay(home);
        ListView rows = home.findViewById(R.id.drawerList);
        // Drawer row 3 opens the timer for a result. Its intent, read from the home screen's
        // record, builds the timer screen.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        timerIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Timer_Activity.class, timerIntent).setup();
    }

    private static void enter(Activity timer, String hours, String minutes) {
        // Pad keys are found by their digit label.
        View pad = timer.findViewById(R.id.custom_number_pad);
        // Robolectric keeps the focused view for getCurrentFocus() apart: a tap on a field sets it.
        shadowOf(timer).setCurrentFocus(timer.findViewById(R.id.edt_hr));
        for (char digit : hours.toCharArray()) {
            withText(pad, String.valueOf(digit)).performClick();
        }
        shadowOf(timer).setCurrentFocus(timer.findViewById(R.id.edt_min));
        for (char digit : minutes.toCharArray()) {
            withText(pad, String.valueOf(digit)).performClick();
        }
        timer.findViewById(R.id.btn_timer).performClick();
        idle(100);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The countdown's start as stored under "data"; empty when nothing is stored.
     */
    private String timerStart() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("data", "");
    }

    private void assertStreamPlaying(boolean playing) {
        assertEquals(playing ? "Pause" : "Play", text(home.getWindow().getDecorView(), R.id.playPauseText));
    }

    @Test
    public void aMinuteCountsDownAndPausesTheStreamAtItsEnd() {
        Timer_Activity timer = openTimer().get();
        enter(timer, "0", "1");
        assertEquals(View.VISIBLE, visibility(timer, R.id.timer_round));
        // Right after a one-minute start, the display reads 00:01:00, or 00:00:59 if a second has
        // already ticked; the pattern accepts both.
        assertTrue(text(timer.getWindow().getDecorView(), R.id.tv_timer).matches("00:0[01]:\\d\\d"));
        assertStreamPlaying(true);

        // After 60 s the stream is paused, the entry form and start button are back, and the
        // stored start is cleared.
        idle(60_000);
        assertStreamPlaying(false);
        assertEquals(View.VISIBLE, visibility(timer, R.id.lin_timer));
        assertEquals(View.VISIBLE, visibility(timer, R.id.btn_timer));
        assertEquals("", timerStart());
    }

    @Test
    public void backHandsTheCountdownHomeAndTheServiceAlonePausesTheStream() {
        ActivityController<Timer_Activity> controller = openTimer();
        Timer_Activity timer = controller.get();
        enter(timer, "0", "1");
        idle(5_000);
        timer.onBackPressed();
        // Back after 5 s sets RESULT_OK. The result is passed to the home screen explicitly with
        // receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        shadowOf(home).receiveResult(timerIntent, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
        // The timer screen is destroyed well before the minute is up, so the pause at the minute
        // mark must come from outside that screen.
        controller.pause().stop().destroy();
        assertEquals(View.VISIBLE, visibility(home, R.id.sleepTimerText));
        // The home screen's label repeats the timer's length and the stored start time.
        assertEquals("Sleep timer: 1 min from " + timerStart(), text(home.getWindow().getDecorView(), R.id.sleepTimerText));

        idle(60_000);
        assertStreamPlaying(false);
        assertEquals("", timerStart());
    }

    @Test
    public void cancelStopsTheCountdownAndShowsTheEntryAgain() {
        Timer_Activity timer = openTimer().get();
        enter(timer, "0", "1");
        timer.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, visibility(timer, R.id.lin_timer));
        assertEquals(View.VISIBLE, visibility(timer, R.id.custom_number_pad));
        assertEquals(View.GONE, visibility(timer, R.id.timer_round));
        assertEquals("", timerStart());

        // Two minutes later, well past the original minute, the countdown text stays empty and the
        // stream keeps playing.
        idle(120_000);
        assertEquals("", text(timer.getWindow().getDecorView(), R.id.tv_timer));
        assertStreamPlaying(true);
    }

    @Test
    public void refusesNoTimeAndTimesPastADayOrAnHour() {
        Timer_Activity timer = openTimer().get();
        // Clear empties the fields, so starting with nothing entered gives the select-a-value
        // toast.
        withText(timer.findViewById(R.id.custom_number_pad), "Clear").performClick();
        timer.findViewById(R.id.btn_timer).performClick();
        assertEquals(timer.getString(R.string.select_value_for_timer), ShadowToast.getTextOfLatestToast());

        // 25 h is refused, and so is 24 h 60 min. Each refusal posts the valid-time toast, and no
        // countdown starts.
        enter(timer, "25", "00");
        assertEquals(timer.getString(R.string.select_valid_time_for_timer), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so that the second refusal must post its own toast.
        ShadowToast.reset();
        enter(timer, "24", "60");
        assertEquals(timer.getString(R.string.select_valid_time_for_timer), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(timer, R.id.timer_round));
    }
}
