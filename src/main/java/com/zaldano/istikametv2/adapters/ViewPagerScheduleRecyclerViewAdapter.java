/*
 * Lists one day's radio schedule, with a reminder switch on every row. Each switch's state is read
 * from shared preferences keyed by the show's id string. Flipping a switch stores the new state
 * and updates the on/off label. It also asks the optional AlarmManagerListener to set an alarm
 * (numeric id, start time, day, title) or cancel one (same id).
 */
package com.zaldano.istikametv2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.interfaces.AlarmManagerListener;
import com.zaldano.istikametv2.model.RadioScheduleEvent;
import com.zaldano.istikametv2.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ViewPagerScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerScheduleRecyclerViewAdapter.ViewHolder> {

    private List<RadioScheduleEvent> mRadioScheduleEvents;
    private AlarmManagerListener mAlarmManagerListener;
    private Context mContext;
    /**
     * Day label given at construction and passed unchanged to every setAlarm call.
     */
    private String mDay;

    public ViewPagerScheduleRecyclerViewAdapter(Context context, List<RadioScheduleEvent> radioScheduleEvents, String day) {
        mContext = context;
        mRadioScheduleEvents = radioScheduleEvents;
        mDay = day;
    }

    /**
     * May stay null; toggles are then still saved and relabelled, but no alarm is set or
     * cancelled.
     */
    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        mAlarmManagerListener = alarmManagerListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final @NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_recycler_view, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder viewHolder, final int position) {
        viewHolder.showTitleTextView.setText(mRadioScheduleEvents.get(position).getShowTitle());
        viewHolder.showEndTimeTextView.setText(String.format("%s - %s", mRadioScheduleEvents.get(position).getShowTime(), mRadioScheduleEvents.get(position).getShowTimeEnd()));

        // The default of false means a show that was never toggled appears with its reminder off.
        if (SharedPrefsUtils.getBooleanPreference(mContext, mRadioScheduleEvents.get(position).getShowId(), false)) {
            viewHolder.mSwitchReminder.setChecked(true);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);
        } else {
            viewHolder.mSwitchReminder.setChecked(false);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
        }

        // A new listener is attached on every bind, replacing the one left on a recycled holder
        // from an earlier row.
        viewHolder.mSwitchReminder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Reads the holder's adapter position at toggle time rather than the captured
                // position. The id string must parse as an int, or parseInt throws
                // NumberFormatException; for example, "42" becomes alarm id 42.
                int showIdInt = Integer.parseInt(mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId());
                if (isChecked) {
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);
                    // The preference is written before and independently of the listener, so the
                    // saved state is kept even without one.
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), true);

                    if (mAlarmManagerListener != null) {
                        mAlarmManagerListener.setAlarm(showIdInt, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTime(),
                                mDay, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTitle());
                    }
                } else {
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), false);

                    if (mAlarmManagerListener != null) {
                        // Uses the same int id that setAlarm received, so it targets the alarm
                        // made for this show.
                        mAlarmManagerListener.cancelAlarm(showIdInt);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return mRadioScheduleEvents.size();
    }

    /**
     * Looks up each row's views once and keeps them for rebinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView;
        TextView showEndTimeTextView;
        SwitchButton mSwitchReminder;
        ImageView mImageReminder;
        TextView mTextReminder;

        ViewHolder(View v) {
            super(v);
            showTitleTextView = v.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = v.findViewById(R.id.showEndTimeTextView);
            mSwitchReminder = v.findViewById(R.id.scheduler_reminder_switch);
            mImageReminder = v.findViewById(R.id.scheduler_reminder_icon);
            mTextReminder = v.findViewById(R.id.scheduler_reminder_text);
        }
    }
}
