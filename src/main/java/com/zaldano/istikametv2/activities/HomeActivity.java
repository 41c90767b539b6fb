/*
 * Runs the radio app's main screen: it hosts HomeFragment, drives the play/pause button and
 * starts, binds and stops the MediaPlayerService stream and the UpdateProgramNamesService schedule
 * refresher. Schedule and upcoming-show lists, plus the stream URL, arrive through navigate() into
 * static fields that onCreate reads. These are used to build the fragment and to pick the "now
 * playing" title saved in SharedPrefsUtils. A connectivity receiver tears playback down and shows
 * a blocking dialog when the network drops, then recreates the activity when it returns. Drawer
 * items open the store page, website or timer; weekly show reminders are scheduled through
 * AlarmManager.
 */
package com.zaldano.istikametv2.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.customviews.PlayPauseButton;
import com.zaldano.istikametv2.fragments.FragmentDrawer;
import com.zaldano.istikametv2.fragments.HomeFragment;
import com.zaldano.istikametv2.interfaces.AlarmManagerListener;
import com.zaldano.istikametv2.interfaces.App_pause;
import com.zaldano.istikametv2.interfaces.PlayPauseListener;
import com.zaldano.istikametv2.interfaces.ServiceCallBacks;
import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.model.RadioScheduleEvent;
import com.zaldano.istikametv2.model.RadioScheduleModel;
import com.zaldano.istikametv2.model.RadioUpcomingModel;
import com.zaldano.istikametv2.receivers.ReminderReceiver;
import com.zaldano.istikametv2.services.MediaPlayerService;
import com.zaldano.istikametv2.services.Timer_Service;
import com.zaldano.istikametv2.services.UpdateProgramNamesService;
import com.zaldano.istikametv2.utils.BasicUtils;
import com.zaldano.istikametv2.utils.Constants;
import com.zaldano.istikametv2.utils.LocaleHelper;
import com.zaldano.istikametv2.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements ServiceCallBacks, PlayPauseListener,
        FragmentDrawer.FragmentDrawerListener, UpdatePlayListListener, AlarmManagerListener,
        FragmentDrawer.OnNavigationDrawerCloseClick, App_pause {

    /**
     * Set in onCreate and returned by getInstance(); it keeps pointing at the last created
     * instance, including after that instance is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomeActivity instance;
    private Toolbar mToolbar;
    private int mProgressStatus, mStartAngle;
    private PlayPauseButton mPlayPauseButton;
    private TextView mPlayPauseText;
    private Handler mHandler;
    private DrawerLayout mDrawerLayout;
    private AlertDialog mDialog;
    /**
     * Static so that navigate(), called before this activity exists, can hand the lists to the
     * next instance's onCreate. The API list has priority; the local list is only filled from the
     * schedule.json asset when the API list is null or empty.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI, mRadioScheduleModelListFromLocal;
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * Stream URL handed over by navigate(); playPauseClick treats null and "" alike and shows the
     * no-URL toast instead of starting playback.
     */
    private static String mRadioUrl;
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * isPlay means playback was requested or is running; isStarted is only set by start() and
     * cleared on network loss. Both must be true before pauseMedia or playMedia is called on the
     * service. The two bound flags guard every unbindService call, since unbinding a connection
     * that is not bound throws.
     */
    private boolean serviceBound = false, backgroundServiceBound = false, isStarted = false, isPlay = false;
    private Fragment fragment;
    private UpdateProgressTask mUpdateProgressTask;


    /**
     * Binding to the player stores the service and registers this activity for its callbacks;
     * onDestroy and showNetworkCheckingDialog clear the callbacks before unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Binding to the schedule service registers this activity as its play-list listener, so later
     * schedule updates arrive in updatePlayList().
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;
        }
    };

    /**
     * Resets all four flags, because a recreated instance must not think a service from the
     * previous instance is still bound or playing.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlay = false;
        isStarted = false;
    }

    /**
     * Stores the data in the static fields first and only then starts HomeActivity, so the new
     * instance's onCreate sees them. FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start
     * it; when the caller is the splash screen it is finished so back does not return there.
     */
    public void navigate(Context activity, List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList, String radioUrl) {
        mRadioScheduleModelListFromAPI = radioScheduleModelList;
        mRadioUpcomingModelList = radioUpcomingModelList;
        mRadioUrl = radioUrl;
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        try {
            if (activity instanceof SplashScreenActivity) {
                ((SplashScreenActivity) activity).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static HomeActivity getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Must run before any service binding below so the bound checks start from false.
        initialize();

        instance = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        // On a fresh instance fragment is still null here, so case 0 only skips setSelection; the
        // fragment is created a few lines later.
        displayView(0);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is called right after
        // registration with the current state. It must be unregistered in onDestroy.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Fills the saved now-playing title before any playback, from upcoming shows, the API
        // schedule or the local asset, in that order.
        setShowNameFromSchedule(mRadioUpcomingModelList);

        if (isNetworkAvailable()) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment and the schedule service are only set up while a network is available;
            // without one the receiver shows the offline dialog and later recreates the activity.
            fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList);
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }
            if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")) {
                // The !backgroundServiceBound check keeps this activity from binding twice.
                if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("") && !backgroundServiceBound) {
                    Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                    startService(playerIntent);
                    bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                // With no upcoming-programs base URL, opening the asset only checks that
                // schedule.json exists; an IOException skips starting the schedule service.
                try {
                    getAssets().open("schedule.json");
                    Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                    startService(playerIntent);
                    bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Timer_Service is stopped on every destroy, even if the timer was never used.
        Intent svc = new Intent(this, Timer_Service.class);
        stopService(svc);

        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;

        }

        // Pairs with the registerReceiver call in onCreate; one call each per instance.
        unregisterReceiver(mConnectivityChangeReceiver);

        // Callbacks are cleared before unbinding so the stopping service no longer calls into this
        // destroyed activity.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
        }

        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            unbindService(backgroundServiceConnection);
            Intent updateProgramNamesServiceIntent = new Intent(this, UpdateProgramNamesService.class);
            stopService(updateProgramNamesServiceIntent);
        }
        // Cancelling with interrupt wakes the task from its sleep, after which its isCancelled
        // check ends the loop.
        if (mUpdateProgressTask != null
                && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }

    }


    /**
     * Does nothing while already bound, so a second call cannot start a second stream. The
     * now-playing title is refreshed from the first upcoming show before being read back into the
     * "show" extra.
     */
    private void playAudio(String media) {
        if (!media.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
                }
                // When there are no upcoming shows this reads whatever title
                // setShowNameFromSchedule stored last.
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These state callbacks use mPlayPauseButton and mPlayPauseText, which are only assigned in
     * playPauseClick, so that click must have happened first.
     */
    @Override
    public void pause() {
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    /**
     * isStarted becomes true only here, which enables pause and resume in playPauseClick and
     * pause_method.
     */
    @Override
    public void start() {
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));
        mPlayPauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the timer screen. A null "MyData" or the countdown that it hands back
        // brings the home screen's sleep timer up to date; an empty one is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String countdown = data.getStringExtra("MyData");
                if (countdown != null) {
                    if (!countdown.equals("")) {
                        if (fragment != null) {
                            ((HomeFragment) fragment).setTimer();
                        }
                    }
                } else {
                    if (fragment != null) {
                        ((HomeFragment) fragment).setTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back never finishes the activity; it sends the app to the home screen so playback
            // and bound services keep running.
            minimizeApp();
        }
    }

    @Override
    public void playPauseClick(PlayPauseButton playPauseButton, TextView playPauseText) {
        mPlayPauseButton = playPauseButton;
        mPlayPauseText = playPauseText;
        // While playing but not yet started, a click is ignored, so the service is never asked to
        // pause media that has not begun.
        if (isPlay) {
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            // With no bound service, a click starts the progress task and the service; once bound
            // and started it only resumes. A bound service that has not called start() yet ignores
            // the click.
            if (!serviceBound) {
                if (mRadioUrl != null) {
                    if (!mRadioUrl.equals("")) {
                        // The Handler is created here on the UI thread so UpdateProgressTask can
                        // post to it from its background thread.
                        mHandler = new Handler();
                        startProgress();
                        playAudio(mRadioUrl);
                        isPlay = true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isStarted) {
                    mediaPlayerService.playMedia();
                    isPlay = true;
                }

            }

        }
    }


    /**
     * Each call creates a new task on the thread pool and overwrites mUpdateProgressTask, so
     * onDestroy can only cancel the newest one.
     */
    public void startProgress() {
        mProgressStatus = 10;
        mStartAngle = 0;
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }


    @Override
    public void pause_method(String time) {

        // The timer hands its remaining time as "h:m:s" text without zero padding; only the exact
        // string "0:0:0" pauses playback, and only when playing and started.
        if (time.equalsIgnoreCase("0:0:0")) {
            if (isPlay) {
                if (isStarted) {
                    mediaPlayerService.pauseMedia();
                    isPlay = false;
                }
            }
        }
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {

        displayView(position);

    }


    private void displayView(int position) {


        // Drawer positions: 0 home selection, 1 store page, 2 website when WEBSITE_URL is set or
        // else the timer, 3 the timer when WEBSITE_URL is set. Other positions do nothing.
        switch (position) {

            case 0:
                if (fragment != null) {
                    ((HomeFragment) fragment).setSelection(0);
                }

                break;
            case 1:
                // Opens this app's own listing, using the package name from Constants.
                openPlayStore();

                break;
            case 2:
                // While WEBSITE_URL is set, case 2 opens the website and case 3 opens the timer;
                // the else branches do not run.
                if (!AppController.WEBSITE_URL.equals("")) {
                    Intent visitWebsiteIntent = new Intent(this, VisitWebsiteActivity.class);
                    startActivity(visitWebsiteIntent);
                    break;
                } else {
                    Intent timer = new Intent(this, Timer_Activity.class);
                    startActivityForResult(timer, 1);
                    break;
                }
            case 3:
                if (!AppController.WEBSITE_URL.equals("")) {
                    Intent timer = new Intent(this, Timer_Activity.class);
                    startActivityForResult(timer, 1);
                }
                break;


        }

    }

    private void openPlayStore() {
        String application = Constants.GET_PACKAGE_NAME(getApplicationContext());

        // The market: scheme is tried first; when no installed app handles it,
        // ActivityNotFoundException falls back to the Play Store web page for the same id.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + application)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + application)));
        }

    }


    /**
     * Keeps mStartAngle cycling from 0 to 360 in steps of 5 every 75 ms until cancelled; one cycle
     * is 72 steps, about 5.4 seconds.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // mStartAngle never goes above 360, so this condition stays true and the loop ends
            // only through the isCancelled break.
            while (mStartAngle < 365) {
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After reaching 360 it resets to 0 with mProgressStatus at 10, the same values
                // startProgress uses.
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mProgressStatus = 10;
                    mStartAngle = 0;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });


                // Checked after each step, so cancellation takes effect within one 75 ms sleep.
                if (isCancelled()) {
                    break;
                }

            }
            return null;
        }
    }


    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Called when UpdateProgramNamesService reports a new play list. The cast expects the
        // container to hold HomeFragment, which onCreate puts there.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        homeFragment.updatePlayList(radioUpcomingModelList);
        // The title is recomputed and pushed to the notification only while the player service is
        // connected; otherwise only the fragment list changes.
        if (mediaPlayerService != null) {
            setShowNameFromSchedule(radioUpcomingModelList);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys tell the fragment about the change but return false so the system still
        // adjusts the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (homeFragment != null) {
                homeFragment.volumeChange();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (homeFragment != null) {
                homeFragment.volumeChange();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                minimizeApp();
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (homeFragment != null) {
                homeFragment.volumeChange();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (homeFragment != null) {
                homeFragment.volumeChange();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setAlarm(int showId, String showTime, String day, String showName) {
        // Expects showTime as "HH:mm", for example "20:30" gives hourId 20 and minuteId 30; the
        // show name travels as an extra to ReminderReceiver.
        Intent alarmIntent = new Intent(this, ReminderReceiver.class);
        alarmIntent.putExtra("showName", showName);
        String[] parts = showTime.split(":");
        String hour = parts[0];
        String minute = parts[1];
        int hourId = Integer.parseInt(hour);
        int minuteId = Integer.parseInt(minute);
        int dayId = BasicUtils.getDay(day);
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves the date within the current calendar week. If today is
        // Wednesday 10:00 and day maps to Monday, the target is this week's Monday 20:30, already
        // past, so one week is added.
        calendar.set(Calendar.DAY_OF_WEEK, dayId);
        calendar.set(Calendar.HOUR_OF_DAY, hourId);
        calendar.set(Calendar.MINUTE, minuteId);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A show time already passed this week fires first next week
        long alarmTime = calendar.getTimeInMillis() <= now.getTimeInMillis() ? calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7 : calendar.getTimeInMillis();
        // showId is the request code, so each show gets its own alarm and FLAG_UPDATE_CURRENT
        // replaces the extras when the same show is set again.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every seven days at the same time, waking the device, until cancelAlarm is
        // called with the same showId.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

    }

    @Override
    public void cancelAlarm(int showId) {
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // PendingIntent matching ignores extras, so an intent for the same receiver with the same
        // showId finds the alarm that setAlarm made and cancels it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Reacts to every connectivity change: offline shows the blocking dialog and stops playback;
     * back online with the dialog showing, the activity is recreated so onCreate rebuilds the
     * fragment and services.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        // Recreate only follows a shown dialog, so a connected broadcast without
                        // an earlier disconnection does not restart the screen.
                        recreate();
                    }
                    mDialog = null;
                }

            }
        }
    };

    private void showNetworkCheckingDialog() {

        // Playback is stopped only when both flags are set; the flags are reset so the next click
        // starts a new stream.
        if (isPlay) {
            if (isStarted) {
                if (mediaPlayerService != null) {
                    mediaPlayerService.stopMedia();
                }
                isPlay = false;
                isStarted = false;
            }


        }
        // serviceBound is reset after unbinding so onDestroy does not unbind the same connection a
        // second time.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
            serviceBound = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        // Not cancelable, so the user cannot dismiss the dialog; only the receiver removes it once
        // the network returns. Any earlier dialog is dismissed first so just one is shown.
        builder.setCancelable(false);

        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts a network only when one is active and connected; a network that is still
        // connecting gives false.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from LocaleHelper before the activity uses any
        // resources, then applies AppController.LANGUAGE.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    /**
     * Starts the launcher's home screen in a new task, leaving this activity and its services
     * alive in the background.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }


    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("schedule.json");
            // The buffer size comes from available(), and the bytes are decoded as UTF-8. An
            // IOException returns null instead of text.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void setRadioScheduleModelListFromLocal() {
        // Runs only when the API schedule is null or empty; each call builds a new local list from
        // the asset.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {

            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());

                // Expected shape: an object with a "schedule" array of days, each with a "day"
                // name and an "events" array holding show_id, show_time, show_time_end and
                // show_title strings.
                JSONArray scheduleJsonArray = obj.getJSONArray("schedule");
                mRadioScheduleModelListFromLocal = new ArrayList<>();
                // An exception in the middle of the loop leaves the local list with the days read
                // so far.
                for (int index = 0; index < scheduleJsonArray.length(); index++) {
                    JSONObject scheduleJsonObject = scheduleJsonArray.getJSONObject(index);
                    Log.d("day-->", scheduleJsonObject.getString("day"));
                    String day = scheduleJsonObject.getString("day");
                    JSONArray eventsJsonArray = scheduleJsonObject.getJSONArray("events");
                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();
                    for (int indexEvent = 0; indexEvent < eventsJsonArray.length(); indexEvent++) {
                        JSONObject eventsJsonObject = eventsJsonArray.getJSONObject(indexEvent);
                        String show_id = eventsJsonObject.getString("show_id");
                        String show_time = eventsJsonObject.getString("show_time");
                        String show_time_end = eventsJsonObject.getString("show_time_end");
                        String show_title = eventsJsonObject.getString("show_title");
                        RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                        radioScheduleEvent.setShowId(show_id);
                        radioScheduleEvent.setShowTime(show_time);
                        radioScheduleEvent.setShowTimeEnd(show_time_end);
                        radioScheduleEvent.setShowTitle(show_title);
                        radioScheduleEventList.add(radioScheduleEvent);
                    }
                    radioScheduleModel.setEvents(radioScheduleEventList);
                    mRadioScheduleModelListFromLocal.add(radioScheduleModel);

                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Picks the title saved as now playing. The first upcoming show wins when the list is not
     * empty. Otherwise today's events from the API schedule are searched, or, without one, those
     * from the local asset.
     */
    private void setShowNameFromSchedule(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());
        } else {
            // Today's day is turned into an English name and compared without case with each
            // model's day.
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
                if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    String dayOfWeek = "";
                    switch (day) {
                        case Calendar.SUNDAY:
                            dayOfWeek = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = "Saturday";
                            break;

                    }
                    // Only hours and minutes are kept, so the current time and each show's times
                    // parse to the same base date and compare by time of day alone.
                    SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                    String timeOfDay = mdformat.format(calendar.getTime());
                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                String startTime = radioScheduleEvent.getShowTime();
                                String endTime = radioScheduleEvent.getShowTimeEnd();
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                Date startTimeFormat;
                                Date endTimeFormat;
                                Date timeOfDayFormat;
                                try {
                                    startTimeFormat = sdf.parse(startTime);
                                    endTimeFormat = sdf.parse(endTime);
                                    timeOfDayFormat = sdf.parse(timeOfDay);
                                    // For a show 09:00–11:00 at 10:15, the start difference is 75
                                    // minutes and the end difference 45 minutes, both
                                    // non-negative, so its title is saved.
                                    long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                    long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                    // Both bounds are inclusive, and later matching events
                                    // overwrite earlier ones. At 11:00 a show ending 11:00 and one
                                    // starting 11:00 both match, and the later one in the list
                                    // wins.
                                    if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }
                }
            } else {
                // Fills the local list from schedule.json; if the asset fails to read or parse,
                // the list stays null or partly filled and the saved title is left unchanged.
                setRadioScheduleModelListFromLocal();
                if (mRadioScheduleModelListFromLocal != null && mRadioScheduleModelListFromLocal.size() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    String dayOfWeek = "";
                    switch (day) {
                        case Calendar.SUNDAY:
                            dayOfWeek = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = "Saturday";
                            break;

                    }
                    SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                    String timeOfDay = mdformat.format(calendar.getTime());
                    // Same day and time matching as for the API schedule, applied to the events
                    // read from the asset.
                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromLocal) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                String startTime = radioScheduleEvent.getShowTime();
                                String endTime = radioScheduleEvent.getShowTimeEnd();
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                Date startTimeFormat;
                                Date endTimeFormat;
                                Date timeOfDayFormat;
                                try {
                                    startTimeFormat = sdf.parse(startTime);
                                    endTimeFormat = sdf.parse(endTime);
                                    timeOfDayFormat = sdf.parse(timeOfDay);
                                    long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                    long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                    if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }

                }

            }
        }
    }

}
