package com.zaldano.istikametv2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app as the launcher does: a local upcoming-programs server with three shows, the
 * stream known to Robolectric's MediaPlayer, and the home screen opened from the splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Three shows: tests expect the first as the one now playing and the other two, in this order,
     * under Coming up.
     */
    static final String UPCOMING = "["
            + "{\"show_id\":\"2\",\"show_time\":\"06:00\",\"show_time_end\":\"10:00\",\"show_title\":\"Station Mix\"},"
            + "{\"show_id\":\"3\",\"show_time\":\"10:00\",\"show_time_end\":\"14:00\",\"show_title\":\"Evening Jazz\"},"
            + "{\"show_id\":\"4\",\"show_time\":\"14:00\",\"show_time_end\":\"18:00\",\"show_title\":\"Late Talk\"}]";

    final Application app = RuntimeEnvironment.getApplication();
    MockWebServer station;

    @Before
    public void startStation() throws IOException {
        station = new MockWebServer();
        // Every request gets the same list whatever its path, so tests tell calls apart by request
        // count alone.
        station.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(UPCOMING);
            }
        });
        station.start();
        // Must be set before any screen builds its upcoming-programs client. The key is
        // APIClient.UPCOMING_BASE_URL_PROPERTY, and the "/v2/" path keeps the trailing slash that
        // Retrofit needs.
        System.setProperty("radio.upcoming.base.url", station.url("/v2/").toString());
        // Without this entry Robolectric's MediaPlayer cannot prepare the stream. The entry gives
        // a 3_600_000 ms length and a 500 ms prepare delay, which clickPlay's 1000 ms idle covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 500));
    }

    @After
    public void stopStation() throws IOException {
        station.shutdown();
    }

    /**
     * Opens the launcher's splash, lets its 3 s pass and opens the home screen with the intent
     * that the splash started.
     */
    ActivityController<HomeActivity> openHome() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // 3000 ms is the splash's delay before it starts the home screen.
        idle(3000);
        // getNextStartedActivity also removes the intent from the queue, so later checks see only
        // newer starts.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits in real time for work on other threads, such as an HTTP answer, to reach the main
     * thread.
     */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 25 ms, about 5 s of real time, before the final assert fails.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            // Runs tasks posted to the main looper, such as Retrofit callbacks that the client's
            // executor has handed over.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The view in the tree whose text is the given one.
     */
    static View withText(View view, String text) {
        // Depth-first search in child order; the first match wins and null means no view has the
        // text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
