/*
 * Checks the home screen reached through the splash: its three pager pages and their titles, where
 * each drawer row leads, the drawer's close button, and the two-way link between the volume bar
 * and the music stream volume. Each test builds a fresh home screen with openHome. Helpers click
 * drawer rows by position and register fake apps that answer an intent, so the intents the screen
 * starts can be read back.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.activities.Timer_Activity;
import com.zaldano.istikametv2.activities.VisitWebsiteActivity;

import org.junit.Test;

public class HomeScreenTest extends AppTest {

    /**
     * Clicks the drawer row at the given position, which is passed both as the position and as the
     * row id.
     */
    private static void tapDrawerRow(HomeActivity home, int position) {
        ListView rows = home.findViewById(R.id.drawerList);
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /**
     * Registers a made-up activity in the given package as able to handle the intent. With
     * activity checking on, Robolectric then lets a start of that intent through, and the started
     * intent can be inspected.
     */
    private void installHandler(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void pagesAndTheirTitles() {
        HomeActivity home = openHome().get();
        ViewPager pager = home.findViewById(R.id.homeActivityViewPager);
        // The pager holds exactly three pages, titled in the order below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Now playing", pager.getAdapter().getPageTitle(0));
        assertEquals("Coming up", pager.getAdapter().getPageTitle(1));
        assertEquals("Schedule", pager.getAdapter().getPageTitle(2));
        // The Schedule title must also be visible on screen, not only returned by the adapter.
        assertTrue(withText(home.getWindow().getDecorView(), "Schedule").isShown());
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is stepped here as a renderer would.
     */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms steps make about one second of frames at 60 per second, enough for the slide
        // to finish. Each computeScroll moves the drawer one step.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerRowsReachTheirPlacesAndCloseClosesIt() {
        HomeActivity home = openHome().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);

        ViewPager pager = home.findViewById(R.id.homeActivityViewPager);
        // Starting from page 2 shows that tapping row 0 really moves the pager back to the first
        // page.
        pager.setCurrentItem(2);
        tapDrawerRow(home, 0);
        assertEquals(0, pager.getCurrentItem());

        // With checking on, starting an activity that nothing can handle fails. The handlers
        // installed below therefore decide which intent row 1 ends up starting.
        shadowOf(app).checkActivities(true);
        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zaldano.istikametv2"));
        installHandler(webPage, "browser");
        tapDrawerRow(home, 1);
        assertEquals(webPage.getData(), shadowOf(app).getNextStartedActivity().getData());
        // Once a store app can handle its own link, the same row starts that link instead. The web
        // page is only used when no such app is present.
        Intent storeApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaldano.istikametv2"));
        installHandler(storeApp, "store");
        tapDrawerRow(home, 1);
        assertEquals(storeApp.getData(), shadowOf(app).getNextStartedActivity().getData());

        tapDrawerRow(home, 2);
        assertEquals(VisitWebsiteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapDrawerRow(home, 3);
        // Row 3 opens the timer for a result, so its intent is read from the activity's record
        // rather than the application's.
        assertEquals(Timer_Activity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Rows that start other screens leave the drawer open; the close button is what shuts it.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.drawerClose).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void volumeKeysMoveTheVolumeBar() {
        HomeActivity home = openHome().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = home.findViewById(R.id.volumeSeekBar);
        // The bar's range equals the music stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

        // The stream volume is changed outside the screen before the key event. The bar then ends
        // at whatever level the stream has: 5 here, and 3 after the release below.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, volume.getProgress());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A key release resyncs the bar just as a key press does.
        home.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, volume.getProgress());
    }

    @Test
    public void movingTheVolumeBarSetsTheMusicVolume() {
        HomeActivity home = openHome().get();
        SeekBar volume = home.findViewById(R.id.volumeSeekBar);
        // The listener is called directly with fromUser true, as a drag would call it, and the
        // stream volume follows the new progress of 4.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 4, true);
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
