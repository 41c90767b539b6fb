/*
 * Keeps two parallel lists, pages and titles, filled together by addFragment. Pager position n
 * reads index n of both lists. The three forwarding methods walk every page and call only those
 * whose type matches, so a page that implements none of them is skipped.
 */
package com.zaldano.istikametv2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zaldano.istikametv2.fragments.ViewPagerNowPlayingTab;
import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.interfaces.VolumeControllerListener;
import com.zaldano.istikametv2.model.RadioUpcomingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages, each with its tab title; hands the home screen's calls on to the pages
 * that handle them.
 */
public class HomePageViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index-aligned with mFragmentTitleList. addFragment is the only writer, which keeps both
     * lists the same length.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public HomePageViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Call order sets tab order: the first page added is position 0.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof UpdatePlayListListener) {
                ((UpdatePlayListListener) fragment).updatePlayList(radioUpcomingModelList);
            }
        }
    }

    public void volumeChange() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof VolumeControllerListener) {
                ((VolumeControllerListener) fragment).volumeChange();
            }
        }
    }

    /**
     * Unlike the other two methods, this one matches the concrete ViewPagerNowPlayingTab class
     * rather than an interface.
     */
    public void setTimer() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof ViewPagerNowPlayingTab) {
                ((ViewPagerNowPlayingTab) fragment).setTimer();
            }
        }
    }
}
