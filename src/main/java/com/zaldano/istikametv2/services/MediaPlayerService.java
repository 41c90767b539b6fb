/*
 * Started with no action, it records the show name, builds a MediaPlayer for the "media" URL and
 * prepares it asynchronously. onPrepared then starts playback, puts the service in the foreground
 * with its notification and calls start() on the bound client. Later starts carrying ACTION_PLAY,
 * ACTION_PAUSE or ACTION_CLOSE come from the notification's buttons and route to playMedia,
 * pauseMedia or stopMedia. Every path shares the prepared flag and playbackStatus: controls are
 * ignored until preparation completes, and each change rebuilds the notification so its button
 * matches the state. Clients bind through LocalBinder and register with setCallbacks.
 */
package com.zaldano.istikametv2.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.enums.PlaybackStatus;
import com.zaldano.istikametv2.interfaces.ServiceCallBacks;

import java.io.IOException;

/**
 * Plays the stream that HomeActivity hands it ("media") and shows the show's name ("show") in a
 * notification with Play or Pause and Close.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    public static final String ACTION_PLAY = "com.zaldano.istikametv2.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.zaldano.istikametv2.ACTION_PAUSE";
    public static final String ACTION_CLOSE = "com.zaldano.istikametv2.ACTION_CLOSE";

    private static final String CHANNEL_ID = "radio_player";
    private static final int NOTIFICATION_ID = 101;

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ServiceCallBacks serviceCallBacks;
    private String showName;
    /**
     * False until onPrepared, and false again after stopMedia or onDestroy. It guards the player
     * calls, because start and pause are invalid before preparation.
     */
    private boolean prepared = false;
    private PlaybackStatus playbackStatus = PlaybackStatus.PAUSED;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Relies on a non-null intent. With START_NOT_STICKY the system does not recreate the
        // service with a null one.
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            playMedia();
        } else if (ACTION_PAUSE.equals(action)) {
            pauseMedia();
        } else if (ACTION_CLOSE.equals(action)) {
            // Close stops playback, notifies the client and ends the service; onDestroy then
            // releases the player.
            stopMedia();
            if (serviceCallBacks != null) {
                serviceCallBacks.close();
            }
            stopSelf();
        } else {
            showName = intent.getStringExtra("show");
            initMediaPlayer(intent.getStringExtra("media"));
        }
        return START_NOT_STICKY;
    }

    /**
     * A callback set after the player was prepared still hears start().
     */
    public void setCallbacks(ServiceCallBacks callBacks) {
        // Passing null clears the callback. Every notifier in this class checks for null before
        // calling it.
        serviceCallBacks = callBacks;
        if (prepared && serviceCallBacks != null) {
            serviceCallBacks.start();
        }
    }

    private void initMediaPlayer(String media) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // The stream type has to be set before prepareAsync to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(media);
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the service stops itself before prepareAsync, so prepared never
            // becomes true.
            stopSelf();
            return;
        }
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        playbackStatus = PlaybackStatus.PLAYING;
        buildNotification();
        if (serviceCallBacks != null) {
            serviceCallBacks.start();
        }
    }

    public void playMedia() {
        // Acts only when the player is prepared and paused, so a repeated Play tap neither
        // restarts playback nor notifies the client twice.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playbackStatus = PlaybackStatus.PLAYING;
            buildNotification();
            if (serviceCallBacks != null) {
                serviceCallBacks.play();
            }
        }
    }

    public void pauseMedia() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playbackStatus = PlaybackStatus.PAUSED;
            buildNotification();
            if (serviceCallBacks != null) {
                serviceCallBacks.pause();
            }
        }
    }

    public void stopMedia() {
        if (prepared && mediaPlayer.isPlaying()) {
            // A stopped MediaPlayer must be prepared again before it can start, which is why
            // prepared is cleared. After this, playMedia does nothing until a new start prepares a
            // player.
            mediaPlayer.stop();
            prepared = false;
            playbackStatus = PlaybackStatus.PAUSED;
        }
    }

    public void setShowName(String showName) {
        this.showName = showName;
        // Before preparation there is no notification yet, so the name is only stored; it appears
        // once onPrepared builds the notification.
        if (prepared) {
            buildNotification();
        }
    }

    private void buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_orange_play_btn)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(showName)
                .setOngoing(playbackStatus == PlaybackStatus.PLAYING);
        // Shows only the action that fits the state: Pause while playing, Play otherwise, plus
        // Close in both cases.
        if (playbackStatus == PlaybackStatus.PLAYING) {
            builder.addAction(R.drawable.ic_orange_pause_btn, getString(R.string.label_pause), playbackAction(ACTION_PAUSE));
        } else {
            builder.addAction(R.drawable.ic_orange_play_btn, getString(R.string.label_play), playbackAction(ACTION_PLAY));
        }
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.label_close), playbackAction(ACTION_CLOSE));
        Notification notification = builder.build();
        // Runs on every state change. Reposting under the same id updates the one notification,
        // and the service stays in the foreground even while paused.
        startForeground(NOTIFICATION_ID, notification);
    }

    private PendingIntent playbackAction(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(action);
        // Each action gets its own request code from its hashCode, so the three buttons carry
        // separate PendingIntents.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopMedia only acts on a playing player; a paused one goes straight to release.
        stopMedia();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }
}
