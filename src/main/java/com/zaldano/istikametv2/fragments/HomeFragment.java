/*
 * Hosts the home screen's three tabs, now playing, coming programs and schedule, in a ViewPager
 * linked to a TabLayout. newInstance stores the schedule and upcoming lists in static fields, not
 * in the arguments Bundle, and onCreateView builds the tab fragments from them. The host calls
 * updatePlayList, volumeChange and setTimer, which this fragment passes straight to the pager
 * adapter. Those calls therefore need onCreateView to have run first.
 */
package com.zaldano.istikametv2.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.adapters.HomePageViewPagerAdapter;
import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.interfaces.VolumeControllerListener;
import com.zaldano.istikametv2.model.RadioScheduleModel;
import com.zaldano.istikametv2.model.RadioUpcomingModel;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class HomeFragment extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    //region @Variables
    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Static, so the lists are shared by every HomeFragment and outlive any one instance; a second
     * newInstance replaces them for all.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;

    private static List<RadioUpcomingModel> mRadioUpcomingModelList;

    private HomePageViewPagerAdapter adapter;
    //endregion

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList) {

        HomeFragment fragment = new HomeFragment();
        // The Bundle stays empty, so a fragment rebuilt by the system gets its lists only from the
        // static fields.
        Bundle args = new Bundle();

        fragment.setRadioScheduleModelList(radioScheduleModelList);
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);

        fragment.setArguments(args);

        return fragment;
    }

    public void setRadioScheduleModelList(List<RadioScheduleModel> radioScheduleModelList) {

        mRadioScheduleModelList = radioScheduleModelList;
    }

    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {

        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = rootView.findViewById(R.id.homeActivityViewPager);
        mTabLayout = rootView.findViewById(R.id.homeActivityTabLayout);

        initUI();

        changeTabsFont();

        return rootView;
    }

    private void changeTabsFont() {
    }

    private void initUI() {

        // With three pages and a limit of three, none of the tab fragments is destroyed when
        // swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        setupViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle. The
        // order below sets the indices that setSelection uses: 0 now playing, 1 coming programs, 2
        // schedule.
        adapter = new HomePageViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(ViewPagerNowPlayingTab.newInstance(mRadioScheduleModelList, mRadioUpcomingModelList), getString(R.string.tab_now_playing));
        adapter.addFragment(ViewPagerComingProgramsTab.newInstance(getString(R.string.tab_coming_programs), mRadioUpcomingModelList), getString(R.string.tab_coming_programs));
        adapter.addFragment(ViewPagerScheduleTab.newInstance(getString(R.string.tab_schedule), mRadioScheduleModelList), getString(R.string.tab_schedule));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {

        // adapter is null until onCreateView runs, so an earlier call throws.
        adapter.updatePlayList(radioUpcomingModelList);
    }

    @Override
    public void volumeChange() {

        adapter.volumeChange();
    }

    public void setTimer() {

        adapter.setTimer();
    }

    /**
     * An out-of-range index makes getTabAt return null; the resulting NullPointerException is
     * caught and logged, and the selection stays unchanged.
     */
    public void setSelection(int tabindex) {
        try {
            mTabLayout.getTabAt(tabindex).select();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}
