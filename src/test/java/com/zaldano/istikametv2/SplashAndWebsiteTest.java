/*
 * Checks the splash, the English-only locale, offline handling and the website screen. The splash
 * opens the home screen after three seconds with an intent whose stream URL reaches the player
 * service. Offline, the splash and the home screen show a lost-internet dialog and go on, after
 * being rebuilt, once a connection returns. The website screen loads its page, shows progress
 * while loading, and steps back through its history before finishing.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.activities.SplashScreenActivity;
import com.zaldano.istikametv2.activities.VisitWebsiteActivity;
import com.zaldano.istikametv2.fragments.HomeFragment;
import com.zaldano.istikametv2.services.MediaPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

public class SplashAndWebsiteTest extends AppTest {

    @Test
    public void splashOpensHomeAfterThreeSecondsWithTheStreamUrl() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // At 2.9 s nothing has started. The next 100 ms reaches 3 s, which starts the home screen
        // and finishes the splash.
        idle(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(100);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        activity.findViewById(R.id.playPauseButton).performClick();
        idle(100);
        // Other services may start first; they are skipped until the player service is found,
        // whose "media" extra must be the stream URL.
        Intent player = shadowOf(app).getNextStartedService();
        while (!player.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
            player = shadowOf(app).getNextStartedService();
        }
        assertEquals(AppController.STREAMING_URL, player.getStringExtra("media"));
    }

    /**
     * Even with a German device locale, the home screen resolves English resources.
     */
    @Test
    @Config(qualifiers = "de")
    public void screensAreInEnglishWhateverTheDeviceLocale() {
        HomeActivity home = openHome().get();
        assertEquals("en", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Now playing", home.getString(R.string.tab_now_playing));
    }

    /**
     * Sets the active network to a connected wifi link or to none, broadcasts the connectivity
     * change as the system would, and lets 100 ms pass for receivers.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    /**
     * The latest dialog must be showing and must contain the lost-internet text somewhere in its
     * views.
     */
    private static void assertLostInternetDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(withText(dialog.getWindow().getDecorView(), activity.getString(R.string.lost_internet)));
    }

    @Test
    public void splashWaitsOfflineAndGoesOnWhenTheNetworkReturns() {
        setNetwork(false);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The disconnection is broadcast again once the splash exists, and after that the dialog
        // is showing.
        setNetwork(false);
        assertLostInternetDialog(splash.get());
        // While offline, three seconds pass without the home screen being started.
        idle(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());

        setNetwork(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The recreated splash loads again and opens the home screen.
        idle(3000);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashRebuiltWithinItsThreeSecondsOpensHomeOnce() {
        // The splash is rebuilt one second into its wait by a drop and return of the network. Five
        // seconds later the home screen has started once; the null check below shows there is no
        // second start.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle(1000);
        setNetwork(false);
        setNetwork(true);
        idle(5000);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeWaitsOfflineAndIsRecreatedWhenTheNetworkReturns() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle(3000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        setNetwork(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // While offline, no fragment is placed in the container.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container));
        setNetwork(false);
        assertLostInternetDialog(home);

        setNetwork(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reconnecting rebuilds the home screen. The instance the class keeps now points at a new
        // activity, and that activity holds the home fragment.
        HomeActivity recreated = HomeActivity.getInstance();
        assertNotSame(home, recreated);
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void websiteLoadsWithProgressAndBackWalksItsHistory() {
        ActivityController<VisitWebsiteActivity> controller = Robolectric.buildActivity(VisitWebsiteActivity.class).setup();
        VisitWebsiteActivity website = controller.get();
        WebView webView = website.findViewById(R.id.webView_visit_website);
        View progressBar = website.findViewById(R.id.progressBar);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The page is loaded during setup.
        assertEquals("https://www.radiosite.example", shadowWebView.getLastLoadedUrl());

        // The shadow WebView loads nothing, so the client's start and finish callbacks are called
        // directly to check that they show and hide the progress bar.
        shadowWebView.getWebViewClient().onPageStarted(webView, "https://www.radiosite.example", null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowWebView.getWebViewClient().onPageFinished(webView, "https://www.radiosite.example");
        assertEquals(View.GONE, progressBar.getVisibility());

        // With history, back goes back one page and keeps the screen open; without history, back
        // finishes the screen.
        shadowWebView.setCanGoBack(true);
        website.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(website.isFinishing());
        shadowWebView.setCanGoBack(false);
        website.onBackPressed();
        assertTrue(website.isFinishing());
    }
}
