/*
 * Checks the custom play/pause button on the home screen: its size and padding from layout
 * attributes, the half-turn rotation that swaps its icon, and that a listener set from outside
 * hears each click-driven change in order.
 */
package com.zaldano.istikametv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zaldano.istikametv2.activities.HomeActivity;
import com.zaldano.istikametv2.customviews.PlayPauseButton;
import com.zaldano.istikametv2.utils.BasicUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayPauseButtonTest extends AppTest {

    /**
     * Reads which drawable resource the button's current image was created from.
     */
    private static int icon(PlayPauseButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsItsSizeFromXmlAndRotatesBetweenPlayAndPause() {
        PlayPauseButton button = openHome().get().findViewById(R.id.playPauseButton);
        // 96 dp and 8 dp go through the same dp-to-px helper, so the checks hold at any screen
        // density.
        assertEquals(BasicUtils.dpToPx(96, button.getResources()), button.getMeasuredWidth());
        assertEquals(BasicUtils.dpToPx(8, button.getResources()), button.getPaddingTop());
        assertEquals(R.drawable.ic_orange_play_btn, icon(button));

        // The icon changes once the rotation has ended.
        button.setIsPlaying(true);
        assertEquals(R.drawable.ic_orange_play_btn, icon(button));
        // 600 ms lets the rotation run out. The button ends at 180 degrees when playing and
        // returns to 0 when paused, and only then shows the matching icon.
        idle(600);
        assertEquals(180, button.getRotation(), 0);
        assertEquals(R.drawable.ic_orange_pause_btn, icon(button));

        button.setIsPlaying(false);
        idle(600);
        assertEquals(0, button.getRotation(), 0);
        assertEquals(R.drawable.ic_orange_play_btn, icon(button));
    }

    @Test
    public void tellsAListenerFromOutsideOfEachChange() {
        HomeActivity home = openHome().get();
        PlayPauseButton button = home.findViewById(R.id.playPauseButton);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnChangeListener((view, isPlaying) -> changes.add(isPlaying));
        PlayerTest.clickPlay(home);
        PlayerTest.clickPlay(home);
        // Two clicks give exactly two calls, true then false.
        assertEquals(Arrays.asList(true, false), changes);
    }
}
