/*
 * Drives playback from the home screen and its notification: play, pause and play again; the toast
 * for an empty stream URL; playing again after the screen is rebuilt; the notification's Pause,
 * Play and Close actions; and the upcoming-programs poll that sets the now-playing title. The
 * shared helpers check the button's state and its label together. Each click is followed by a
 * second of idle time so the shadow player can prepare.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.customviews.PlayPauseButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

    /**
     * The button's state and the label next to it must agree: "Pause" is shown while playing,
     * "Play" otherwise.
     */
    private static void assertPlaying(HomeActivity home, boolean playing) {
        assertEquals(playing, ((PlayPauseButton) home.findViewById(R.id.playPauseButton)).isPlaying());
        assertEquals(playing ? "Pause" : "Play", text(home.getWindow().getDecorView(), R.id.playPauseText));
    }

    /**
     * Clicks the Now playing page's button and lets the stream prepare.
     */
    static void clickPlay(HomeActivity home) {
        home.findViewById(R.id.playPauseButton).performClick();
        // One second of main-looper time covers the 500 ms preparation delay registered for the
        // stream in AppTest's setup.
        idle(1000);
    }

    @Test
    public void playPauseAndPlayAgainFromTheNowPlayingButton() {
        HomeActivity home = openHome().get();
        assertPlaying(home, false);
        clickPlay(home);
        assertPlaying(home, true);
        // The first notification action's title follows the playing state.
        assertEquals("Pause", playerNotification().actions[0].title.toString());
        clickPlay(home);
        assertPlaying(home, false);
        assertEquals("Play", playerNotification().actions[0].title.toString());
        clickPlay(home);
        assertPlaying(home, true);
    }

    @Test
    public void anEmptyStreamUrlGivesATellingToast() {
        // A bare HomeActivity is only used to call navigate, here with an empty string as the last
        // argument. The intent that call starts then builds the screen under test.
        new HomeActivity().navigate(app, null, null, "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        clickPlay(home);
        assertEquals(home.getString(R.string.no_url_for_radio), ShadowToast.getTextOfLatestToast());
        assertPlaying(home, false);
    }

    @Test
    public void aRebuiltHomeScreenPlaysAgain() {
        ActivityController<HomeActivity> controller = openHome();
        clickPlay(controller.get());
        // As when the phone is rotated: the old screen releases the player, the new one has none.
        controller.recreate();
        // After recreate, the controller returns the new activity, which must start out paused.
        HomeActivity home = controller.get();
        assertPlaying(home, false);
        clickPlay(home);
        assertPlaying(home, true);
        controller.pause().stop().destroy();
    }

    private Notification playerNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is read; these tests expect it to be the player's.
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /**
     * Fires the notification action with the given title and lets 100 ms pass for its effect. It
     * fails if no action has that title.
     */
    private void tapNotificationAction(String title) throws Exception {
        for (Notification.Action action : playerNotification().actions) {
            if (action.title.toString().equals(title)) {
                action.actionIntent.send();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the notification");
    }

    @Test
    public void theNotificationShowsTheShowAndPausesPlaysAndCloses() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        clickPlay(home);
        tapNotificationAction("Pause");
        assertPlaying(home, false);
        tapNotificationAction("Play");
        assertPlaying(home, true);
        tapNotificationAction("Close");
        // Close finishes the home screen. Once the screen is destroyed, no notification is left.
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
        idle(100);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void theUpcomingListReachesTheTitleAndThePlayerUntilTheServiceIsCancelled() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        final View page = controller.get().getWindow().getDecorView();
        clickPlay(controller.get());
        // await polls in real time because the HTTP answer arrives on another thread. The first
        // show in the served list becomes the title after a single request.
        await(() -> text(page, R.id.nowPlayingTitle).equals("Now playing: Station Mix"));
        assertEquals(1, station.getRequestCount());

        // Advancing the looper by one minute brings a second request to the server.
        idle(60_000);
        await(() -> station.getRequestCount() == 2);
        // The notification's text also carries the now-playing title.
        await(() -> playerNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("Now playing: Station Mix"));

        controller.pause().stop().destroy();
        // After destroy, three more minutes of looper time and a short real sleep for any late
        // request still leave the count at two, so destroying the screen stops the polling.
        idle(180_000);
        Thread.sleep(200);
        assertEquals(2, station.getRequestCount());
    }
}
