/*
 * Fills a RecyclerView with upcoming programs, one row per model. Each row shows the title and a
 * "start - end" time range. A null list is treated as empty.
 */
package com.zaldano.istikametv2.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.model.RadioUpcomingModel;

import java.util.List;

public class RadioUpcomingProgramsAdapter extends RecyclerView.Adapter<RadioUpcomingProgramsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * This is the caller's own list, stored by reference; later changes to it show only after the
     * adapter is notified.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    public RadioUpcomingProgramsAdapter(List<RadioUpcomingModel> radioUpcomingModelList) {
        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @Override
    public void onClick(View v) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_upcoming_program_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // getItemCount returns 0 for a null or empty list, so this guard only matters if the list
        // is emptied without a notify call.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
            viewHolder.showTitleTextView.setText(mRadioUpcomingModelList.get(position).getShowTitle());
            // For example, a start time of "09:00" and an end time of "10:00" produce "09:00 -
            // 10:00".
            viewHolder.showEndTimeTextView.setText(String.format("%s - %s", mRadioUpcomingModelList.get(position).getShowTime(), mRadioUpcomingModelList.get(position).getShowTimeEnd()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no binding is requested.
        if (mRadioUpcomingModelList != null) {
            return mRadioUpcomingModelList.size();
        } else {
            return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView;
        TextView showEndTimeTextView;

        ViewHolder(View v) {
            super(v);
            showTitleTextView = v.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = v.findViewById(R.id.showEndTimeTextView);
        }
    }
}
