/*
 * onStartCommand reads the start time and minutes from the default preferences, turns them into an
 * end point on the elapsedRealtime clock and runs mTick at once. mTick broadcasts the time left on
 * str_receiver as HH:mm:ss under "time" and reposts itself every second on the main-thread
 * Handler. At zero it calls HomeActivity's pause_method, clears the timer keys and stops the
 * service. A new start removes the pending tick first, so only one countdown loop runs.
 */
package com.zaldano.istikametv2.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaldano.istikametv2.activities.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The sleep timer's countdown: from the start time of day ("data", HH:mm:ss) and the length in
 * minutes ("hours") that Timer_Activity stores, it broadcasts the time left every second and
 * pauses the player when it reaches zero.
 */
public class Timer_Service extends Service {

    public static final String str_receiver = "com.zaldano.istikametv2.timer.receiver";

    private final Handler mHandler = new Handler();
    private SharedPreferences mpref;
    /**
     * SystemClock.elapsedRealtime() at which the timer runs out.
     */
    private long mEndRealtime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Rounds up, so any part of a second still counts and zero comes only once the end has
            // passed. For example, 61500 ms left gives (61500 + 999) / 1000 = 62.
            long secondsLeft = Math.max(0, (mEndRealtime - SystemClock.elapsedRealtime() + 999) / 1000);
            Intent intent = new Intent(str_receiver);
            // For example, 3725 seconds prints as 01:02:05.
            intent.putExtra("time", String.format(Locale.US, "%02d:%02d:%02d",
                    secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
            sendBroadcast(intent);
            if (secondsLeft > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                HomeActivity.getInstance().pause_method("0:0:0");
                // commit() writes synchronously before stopSelf. Emptying "data" is what makes
                // ViewPagerNowPlayingTab.setTimer hide the timer line.
                mpref.edit().putBoolean("finish", false).putString("data", "")
                        .putString("hours", "").putString("min", "").commit();
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        try {
            Calendar startTime = Calendar.getInstance();
            // An empty or malformed "data" value throws ParseException; start then stays at the
            // current time, so the countdown runs from now.
            startTime.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(mpref.getString("data", "")));
            start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, startTime.get(Calendar.SECOND));
            start.set(Calendar.MILLISECOND, 0);
            // A start time later in the day than now was yesterday's.
            if (start.after(now)) {
                // For example, a start of 23:50:00 read at 00:10 becomes yesterday's 23:50, twenty
                // minutes ago.
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A missing "hours" key gives 0 minutes. An empty or non-numeric value throws
        // NumberFormatException.
        long length = Long.parseLong(mpref.getString("hours", "0")) * 60 * 1000;
        // Moves from wall-clock time to elapsedRealtime by the time still to run. With start
        // 10:00:00, 30 minutes and now 10:20:00, the end is the current elapsed time plus 10
        // minutes, so later wall-clock changes do not shift the countdown.
        mEndRealtime = SystemClock.elapsedRealtime() + start.getTimeInMillis() + length - now.getTimeInMillis();
        mHandler.removeCallbacks(mTick);
        mTick.run();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTick);
    }
}
