/*
 * Shows a weekly radio schedule as seven collapsible day sections, each a header row above a list
 * of shows. The schedule comes from the list passed to newInstance when that list is non-empty,
 * and otherwise from the bundled schedule.json asset. Both lists are held in static fields that
 * every instance shares. onCreateView binds the views, wires the header toggles and then groups
 * the events by day, with one adapter per day. Alarm requests from those adapters pass through
 * this fragment to the host context captured in onAttach.
 */
package com.zaldano.istikametv2.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.adapters.ViewPagerScheduleRecyclerViewAdapter;
import com.zaldano.istikametv2.interfaces.AlarmManagerListener;
import com.zaldano.istikametv2.model.RadioScheduleEvent;
import com.zaldano.istikametv2.model.RadioScheduleModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AlarmManagerListener so that each day adapter can report alarm actions to it. It
 * forwards them to the host, which must implement the same interface.
 */
public class ViewPagerScheduleTab extends Fragment implements AlarmManagerListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Becomes true the first time the pager reports this page as visible, and nothing here sets it
     * back to false.
     */
    private boolean isFragmentLoaded = false;
    /**
     * One list per weekday. prepareSchedule fills it, and the matching header's click listener
     * switches it between GONE and VISIBLE.
     */
    private RecyclerView mSunday_recyclerView, mMonday_recyclerView, mTuesday_recyclerView, mWednesday_recyclerView, mThursday_recyclerView, mFriday_recyclerView, mSaturday_recyclerView;
    /**
     * Clickable day headers. prepareSchedule hides a header when its day has no events, which also
     * removes the only way to expand that day.
     */
    private LinearLayout mSundayHeaderLayout, mMondayHeaderLayout, mTuesdayHeaderLayout, mWednesdayHeaderLayout, mThursdayHeaderLayout, mFridayHeaderLayout, mSaturdayHeaderLayout;
    /**
     * Arrow icons beside the headers, swapped between the expand and collapse drawables as each
     * list toggles.
     */
    private ImageView mSunday_scheduler_image_expanded_status, mMonday_scheduler_image_expanded_status, mTuesday_scheduler_image_expanded_status, mWednesday_scheduler_image_expanded_status, mThursday_scheduler_image_expanded_status, mFriday_scheduler_image_expanded_status, mSaturday_scheduler_image_expanded_status;
    /**
     * Outer scroll view that is asked to bring a section into view after it expands.
     */
    private NestedScrollView mScrollView;
    /**
     * Host cast in onAttach. It is null before attach, after onDetach, or when the host does not
     * implement AlarmManagerListener.
     */
    private AlarmManagerListener alarmManagerListener;

    /**
     * Schedule that every instance displays. Because it is static, a list set for one fragment is
     * seen by all of them until it is replaced.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Last list passed to newInstance, also static. When it is null or empty, onCreateView falls
     * back to the asset file.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    /**
     * Per-day flags that select the longer first scroll delay; Sunday has none because its header
     * never scrolls. They are instance fields and onCreateView does not reset them, so only the
     * first expansion of a day in this fragment's lifetime gets the long delay.
     */
    boolean mondayFirstTime = true;
    boolean tuesdayFirstTime = true;
    boolean wednesdayFirstTime = true;
    boolean thursdayFirstTime = true;
    boolean fridayFirstTime = true;
    boolean saturdayFirstTime = true;

    /**
     * Runs before any view exists. It only records data: the argument goes into the bundle and the
     * list goes into the static fields read later by onCreateView.
     */
    public static ViewPagerScheduleTab newInstance(String param1, List<RadioScheduleModel> radioScheduleModelListFromAPI) {
        ViewPagerScheduleTab fragment = new ViewPagerScheduleTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // Written without any check, so a null or empty argument clears the previous API list.
        // mRadioScheduleModelList itself keeps its old value until onCreateView loads the asset.
        mRadioScheduleModelListFromAPI = radioScheduleModelListFromAPI;
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            fragment.setRadioScheduleModelListFromAPI(mRadioScheduleModelListFromAPI);
        }
        // The arguments bundle is attached after the schedule is stored; neither step depends on
        // the other.
        fragment.setArguments(args);
        return fragment;
    }

    public ViewPagerScheduleTab() {
        // Required empty public constructor
    }

    /**
     * Reads the whole asset into a byte array sized by available() and decodes it as UTF-8. It
     * returns null on IOException. getActivity() must be non-null, so call this only while
     * attached; otherwise the NullPointerException propagates to the caller.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("schedule.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            // The return value of read is not checked; the buffer is decoded as filled.
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Replaces the shared schedule only with a non-empty list. Null or empty input leaves the
     * previous schedule in place.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> radioScheduleModelListFromAPI) {
        if (radioScheduleModelListFromAPI != null && radioScheduleModelListFromAPI.size() > 0) {
            mRadioScheduleModelList = radioScheduleModelListFromAPI;
        }
    }

    /**
     * Parses the asset only when no API list was given. Each element of "schedule" needs a "day"
     * string and an "events" array, and each event needs show_id, show_time, show_time_end and
     * show_title. A missing key throws JSONException.
     */
    public void setRadioScheduleModelListFromLocal() {
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                JSONObject rootObject = new JSONObject(loadJSONFromAsset());
                JSONArray scheduleArray = rootObject.getJSONArray("schedule");
                // The shared list is replaced only after the root object and its schedule array
                // have parsed, so a file without a "schedule" array keeps the old schedule. An
                // error inside the loop keeps the days added so far: a bad event in the third day
                // leaves two days in the list.
                mRadioScheduleModelList = new ArrayList<>();
                String day;
                RadioScheduleModel radioScheduleModel;
                // Days keep the order of the file here; prepareSchedule later regroups them by
                // name, so this order does not decide which section shows an event.
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleJsonObject = scheduleArray.getJSONObject(i);
                    Log.d("day-->", scheduleJsonObject.getString("day"));
                    day = scheduleJsonObject.getString("day");
                    JSONArray eventsArray = scheduleJsonObject.getJSONArray("events");
                    radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> events = new ArrayList<>();
                    for (int j = 0; j < eventsArray.length(); j++) {
                        JSONObject eventsJsonObject = eventsArray.getJSONObject(j);
                        String show_id = eventsJsonObject.getString("show_id");
                        String show_time = eventsJsonObject.getString("show_time");
                        String show_time_end = eventsJsonObject.getString("show_time_end");
                        String show_title = eventsJsonObject.getString("show_title");

                        RadioScheduleEvent event = new RadioScheduleEvent();
                        event.setShowId(show_id);
                        event.setShowTime(show_time);
                        event.setShowTimeEnd(show_time_end);
                        event.setShowTitle(show_title);
                        events.add(event);
                    }
                    // A day with an empty events array is still added here; prepareSchedule later
                    // hides its header.
                    radioScheduleModel.setEvents(events);
                    mRadioScheduleModelList.add(radioScheduleModel);
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. The schedule is settled before any view is touched, and prepareSchedule
     * runs last because it needs every header and recycler field assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.new_view_pager_schedule_tab, container, false);

        // Falls back to the asset only when newInstance got no usable list; otherwise
        // mRadioScheduleModelList already holds that list.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            setRadioScheduleModelListFromLocal();
        }

        mScrollView = view.findViewById(R.id.parent_scroll_view_scheduler);

        mSunday_scheduler_image_expanded_status = view.findViewById(R.id.sunday_scheduler_image_expanded_status);
        mMonday_scheduler_image_expanded_status = view.findViewById(R.id.monday_scheduler_image_expanded_status);
        mTuesday_scheduler_image_expanded_status = view.findViewById(R.id.tuesday_scheduler_image_expanded_status);
        mWednesday_scheduler_image_expanded_status = view.findViewById(R.id.wednesday_scheduler_image_expanded_status);
        mThursday_scheduler_image_expanded_status = view.findViewById(R.id.thursday_scheduler_image_expanded_status);
        mFriday_scheduler_image_expanded_status = view.findViewById(R.id.friday_scheduler_image_expanded_status);
        mSaturday_scheduler_image_expanded_status = view.findViewById(R.id.saturday_scheduler_image_expanded_status);

        // Wraps all day sections and is hidden entirely when there is no schedule.
        LinearLayout containerLayout = view.findViewById(R.id.containerLayout);

        mSundayHeaderLayout = view.findViewById(R.id.sundayHeaderLayout);
        mMondayHeaderLayout = view.findViewById(R.id.mondayHeaderLayout);
        mTuesdayHeaderLayout = view.findViewById(R.id.tuesdayHeaderLayout);
        mWednesdayHeaderLayout = view.findViewById(R.id.wednesdayHeaderLayout);
        mThursdayHeaderLayout = view.findViewById(R.id.thursdayHeaderLayout);
        mFridayHeaderLayout = view.findViewById(R.id.fridayHeaderLayout);
        mSaturdayHeaderLayout = view.findViewById(R.id.saturdayHeaderLayout);

        // Each list gets its layout manager here, before prepareSchedule gives it an adapter.
        mSunday_recyclerView = view.findViewById(R.id.sunday_recyclerView);
        setRecyclerViewProperties(mSunday_recyclerView);
        mMonday_recyclerView = view.findViewById(R.id.monday_recyclerView);
        setRecyclerViewProperties(mMonday_recyclerView);
        mTuesday_recyclerView = view.findViewById(R.id.tuesday_recyclerView);
        setRecyclerViewProperties(mTuesday_recyclerView);
        mWednesday_recyclerView = view.findViewById(R.id.wednesday_recyclerView);
        setRecyclerViewProperties(mWednesday_recyclerView);
        mThursday_recyclerView = view.findViewById(R.id.thursday_recyclerView);
        setRecyclerViewProperties(mThursday_recyclerView);
        mFriday_recyclerView = view.findViewById(R.id.friday_recyclerView);
        setRecyclerViewProperties(mFriday_recyclerView);
        mSaturday_recyclerView = view.findViewById(R.id.saturday_recyclerView);
        setRecyclerViewProperties(mSaturday_recyclerView);

        // Sunday only toggles and never scrolls. Only GONE and VISIBLE are handled, so a list that
        // is INVISIBLE ignores clicks. The starting state comes from the layout file.
        mSundayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSunday_recyclerView.getVisibility() == View.GONE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSunday_recyclerView.setVisibility(View.VISIBLE);
                } else if (mSunday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSunday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Expanding switches the arrow to the collapse icon and then schedules a scroll to the
        // section; collapsing restores the expand icon. The header's parent is cast to
        // LinearLayout, so the layout must nest each header directly inside one.
        mMondayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMonday_recyclerView.getVisibility() == View.GONE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mMonday_recyclerView.setVisibility(View.VISIBLE);
                    // The flag is cleared before the scroll is posted, so Monday waits 800 ms on
                    // its first expansion and 100 ms on every later one.
                    if (mondayFirstTime) {
                        mondayFirstTime = false;
                        // The target rectangle is the whole section, which is the header's parent,
                        // while the header is passed as the child.
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    }
                } else if (mMonday_recyclerView.getVisibility() == View.VISIBLE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mMonday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Tuesday through Saturday follow the Monday pattern, each with its own first-time flag,
        // arrow icon and section parent.
        mTuesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTuesday_recyclerView.getVisibility() == View.GONE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mTuesday_recyclerView.setVisibility(View.VISIBLE);
                    if (tuesdayFirstTime) {
                        tuesdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    }
                } else if (mTuesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mTuesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mWednesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWednesday_recyclerView.getVisibility() == View.GONE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mWednesday_recyclerView.setVisibility(View.VISIBLE);
                    if (wednesdayFirstTime) {
                        wednesdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    }
                } else if (mWednesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mWednesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mThursdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThursday_recyclerView.getVisibility() == View.GONE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mThursday_recyclerView.setVisibility(View.VISIBLE);
                    if (thursdayFirstTime) {
                        thursdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    }
                } else if (mThursday_recyclerView.getVisibility() == View.VISIBLE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mThursday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mFridayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriday_recyclerView.getVisibility() == View.GONE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mFriday_recyclerView.setVisibility(View.VISIBLE);
                    if (fridayFirstTime) {
                        fridayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    }
                } else if (mFriday_recyclerView.getVisibility() == View.VISIBLE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mFriday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mSaturdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSaturday_recyclerView.getVisibility() == View.GONE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSaturday_recyclerView.setVisibility(View.VISIBLE);
                    if (saturdayFirstTime) {
                        saturdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    }
                } else if (mSaturday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSaturday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // With a non-empty schedule the container shows and prepareSchedule hides the empty days.
        // With none, the container is hidden and no adapter is created.
        if (mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
            containerLayout.setVisibility(View.VISIBLE);
            prepareSchedule(mRadioScheduleModelList);
        }else
        {
            containerLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Groups events by day name, ignoring case. Entries whose day matches none of the seven
     * English names are dropped. Several entries for the same day are merged in list order, for
     * example two "monday" entries with 3 and 2 events give Monday 5 rows.
     */
    private void prepareSchedule(List<RadioScheduleModel> radioScheduleModelList) {
        // New lists on every call, so a recreated view does not carry events over from an earlier
        // one.
        List<RadioScheduleEvent> sundayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> mondayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> tuesdayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> wednesdayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> thursdayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> fridayRadioScheduleEvents = new ArrayList<>();
        List<RadioScheduleEvent> saturdayRadioScheduleEvents = new ArrayList<>();

        // getDay() must be non-null for every entry because equalsIgnoreCase is called on it.
        // "MONDAY" and "monday" both land in Monday.
        for (RadioScheduleModel radioScheduleModel : radioScheduleModelList) {
            if (radioScheduleModel.getDay().equalsIgnoreCase("Sunday")) {
                sundayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Monday")) {
                mondayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Tuesday")) {
                tuesdayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Wednesday")) {
                wednesdayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Thursday")) {
                thursdayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Friday")) {
                fridayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Saturday")) {
                saturdayRadioScheduleEvents.addAll(radioScheduleModel.getEvents());
            }
        }

        // Only days with events get an adapter. It receives the day name in the fixed
        // capitalisation below, whatever the input case, and this fragment as its alarm listener.
        // An empty day hides its header, and its recycler is left with no adapter.
        if (sundayRadioScheduleEvents.size() > 0) {
            // getContext() is read at view creation, so the adapter holds the context current at
            // that time.
            ViewPagerScheduleRecyclerViewAdapter sundayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), sundayRadioScheduleEvents, "Sunday");
            // Routing alarms through this fragment rather than the adapter keeps the host cast in
            // one place, onAttach.
            sundayRecyclerViewAdapter.setAlarmManagerListener(this);
            mSunday_recyclerView.setAdapter(sundayRecyclerViewAdapter);
        } else {
            mSundayHeaderLayout.setVisibility(View.GONE);
        }

        if (mondayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mondayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), mondayRadioScheduleEvents, "Monday");
            mondayRecyclerViewAdapter.setAlarmManagerListener(this);
            mMonday_recyclerView.setAdapter(mondayRecyclerViewAdapter);
        } else {
            mMondayHeaderLayout.setVisibility(View.GONE);
        }

        if (tuesdayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter tuesdayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), tuesdayRadioScheduleEvents, "Tuesday");
            tuesdayRecyclerViewAdapter.setAlarmManagerListener(this);
            mTuesday_recyclerView.setAdapter(tuesdayRecyclerViewAdapter);
        } else {
            mTuesdayHeaderLayout.setVisibility(View.GONE);
        }

        if (wednesdayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter wednesdayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), wednesdayRadioScheduleEvents, "Wednesday");
            wednesdayRecyclerViewAdapter.setAlarmManagerListener(this);
            mWednesday_recyclerView.setAdapter(wednesdayRecyclerViewAdapter);
        } else {
            mWednesdayHeaderLayout.setVisibility(View.GONE);
        }

        if (thursdayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter thursdayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), thursdayRadioScheduleEvents, "Thursday");
            thursdayRecyclerViewAdapter.setAlarmManagerListener(this);
            mThursday_recyclerView.setAdapter(thursdayRecyclerViewAdapter);
        } else {
            mThursdayHeaderLayout.setVisibility(View.GONE);
        }

        if (fridayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter fridayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), fridayRadioScheduleEvents, "Friday");
            fridayRecyclerViewAdapter.setAlarmManagerListener(this);
            mFriday_recyclerView.setAdapter(fridayRecyclerViewAdapter);
        } else {
            mFridayHeaderLayout.setVisibility(View.GONE);
        }

        if (saturdayRadioScheduleEvents.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter saturdayRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), saturdayRadioScheduleEvents, "Saturday");
            saturdayRecyclerViewAdapter.setAlarmManagerListener(this);
            mSaturday_recyclerView.setAdapter(saturdayRecyclerViewAdapter);
        } else {
            mSaturdayHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the host as the alarm target. If the host does not implement AlarmManagerListener,
     * the ClassCastException is printed and the field stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            alarmManagerListener = (AlarmManagerListener) context;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the host reference so that the fragment no longer holds the activity once it is
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        alarmManagerListener = null;
    }

    /**
     * The pager calls this as pages change. It only records the first time this page became
     * visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFragmentLoaded) {
            isFragmentLoaded = true;
        }
    }

    /**
     * Forwards an alarm request from a day adapter to the host with its arguments unchanged. Call
     * it only between onAttach and onDetach, with a host that implements the interface.
     */
    @Override
    public void setAlarm(int showId, String showTime, String day, String showName) {
        alarmManagerListener.setAlarm(showId, showTime, day, showName);
    }

    /**
     * Forwards a cancel by show id to the host; the same attachment rule as setAlarm applies.
     */
    @Override
    public void cancelAlarm(int showId) {
        alarmManagerListener.cancelAlarm(showId);
    }
    /**
     * Posting the scroll makes it run on the UI thread after the click handler returns, so the
     * list just made visible gets a layout pass first. After 100 ms it reads the section's hit
     * rect, which is in its parent's coordinates, and asks the scroll view to bring that rectangle
     * into view. Because immediate is false, the scroll view animates the move.
     */
    private void scrollToRow(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout linearLayout) {
        long delay = 100;
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new Rect on each run, since getHitRect overwrites it and the runnable may run
                // more than once across clicks.
                Rect textRect = new Rect();
                layoutToShow.getHitRect(textRect);
                scrollView.requestChildRectangleOnScreen(linearLayout,
                        textRect, false);
            }
        }, delay);
    }

    /**
     * Identical to scrollToRow except for the 800 ms delay, which gives a list more time before
     * its first scroll. The day click handlers choose between the two through their first-time
     * flags.
     */
    private void scrollToRowFirstTime(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout linearLayout) {
        long delay = 800;
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect textRect = new Rect();
                layoutToShow.getHitRect(textRect);
                scrollView.requestChildRectangleOnScreen(linearLayout,
                        textRect, false);
            }
        }, delay);
    }

    /**
     * setHasFixedSize tells RecyclerView that adapter content changes do not alter its own size,
     * so it can skip some relayouts. LinearLayoutManager lays items out vertically by default.
     */
    private void setRecyclerViewProperties(RecyclerView recyclerView)
    {
        // Setup layout manager for items
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the standard animations for item inserts, removals and changes.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

}
