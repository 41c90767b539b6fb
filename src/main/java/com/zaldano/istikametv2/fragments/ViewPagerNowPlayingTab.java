/*
 * Inflates the page, shows the stored now-playing title and wires three controls. The play/pause
 * button forwards to the host's PlayPauseListener, the seek bar sets the music stream's volume,
 * and the sleep-timer line reflects the default preferences. HomePageViewPagerAdapter forwards
 * updatePlayList, volumeChange and setTimer here. Each of those uses views bound in onCreateView,
 * so the view must exist before they are called. The host is cast to PlayPauseListener in onAttach
 * and dropped in onDetach.
 */
package com.zaldano.istikametv2.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.customviews.PlayPauseButton;
import com.zaldano.istikametv2.interfaces.PlayPauseListener;
import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.interfaces.VolumeControllerListener;
import com.zaldano.istikametv2.model.RadioScheduleModel;
import com.zaldano.istikametv2.model.RadioUpcomingModel;
import com.zaldano.istikametv2.utils.SharedPrefsUtils;

import java.util.List;

/**
 * The Now playing page: the show's title, the play/pause button with its label, the music
 * stream's volume and the sleep timer's state.
 */
public class ViewPagerNowPlayingTab extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    private TextView mNowPlayingTitle, mPlayPauseText, mSleepTimerText;
    private PlayPauseButton mPlayPauseButton;
    private SeekBar mVolumeSeekBar;
    private AudioManager mAudioManager;
    private PlayPauseListener mPlayPauseListener;

    /**
     * HomeActivity works the now-playing title out of these lists and stores it before the page
     * is made, so the page reads it from SharedPrefsUtils.
     */
    public static ViewPagerNowPlayingTab newInstance(List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList) {
        return new ViewPagerNowPlayingTab();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement PlayPauseListener.
        mPlayPauseListener = (PlayPauseListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);

        mNowPlayingTitle = view.findViewById(R.id.nowPlayingTitle);
        mPlayPauseButton = view.findViewById(R.id.playPauseButton);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        mVolumeSeekBar = view.findViewById(R.id.volumeSeekBar);
        mSleepTimerText = view.findViewById(R.id.sleepTimerText);

        // Starts with the stored title; updatePlayList later replaces it with the first upcoming
        // show.
        mNowPlayingTitle.setText(SharedPrefsUtils.getNowPlayingTitle(inflater.getContext()));

        // The host drives the button and its label through the player's callbacks.
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayPauseListener.playPauseClick(mPlayPauseButton, mPlayPauseText);
            }
        });

        // The bar's range is the device's number of music-volume steps, so one bar step is one
        // volume step. If the maximum is 15, progress 0 to 15 passes straight to setStreamVolume.
        mAudioManager = (AudioManager) inflater.getContext().getSystemService(Context.AUDIO_SERVICE);
        mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Seeds the bar with the current volume before the listener is attached.
        volumeChange();
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags change the system volume. setProgress calls from volumeChange arrive
                // with fromUser false, so a read value is never written back.
                if (fromUser) {
                    // Flag 0 changes the volume without showing the system volume panel or playing
                    // a sound.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Sets the timer line once at creation; the adapter's setTimer refreshes it later.
        setTimer();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPlayPauseListener = null;
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // A null or empty list leaves the previous title. Otherwise only the first entry is shown,
        // as the label string followed by its show title.
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            mNowPlayingTitle.setText(getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());
        }
    }

    @Override
    public void volumeChange() {
        // Re-reads the system volume, so changes made with hardware keys or by another app appear
        // whenever this is called.
        mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Shows the sleep timer that Timer_Activity keeps in the default preferences: its start time
     * of day ("data", empty while no timer runs) and its length in minutes ("hours").
     */
    public void setTimer() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mSleepTimerText.getContext());
        String start = preferences.getString("data", "");
        // An empty "data" value hides the line, and so does a missing key, through the "" default.
        // Otherwise the format string gets the minutes as its first argument and the start time as
        // its second.
        if (start.equals("")) {
            mSleepTimerText.setVisibility(View.GONE);
        } else {
            mSleepTimerText.setText(getString(R.string.sleep_timer_on, preferences.getString("hours", ""), start));
            mSleepTimerText.setVisibility(View.VISIBLE);
        }
    }
}
