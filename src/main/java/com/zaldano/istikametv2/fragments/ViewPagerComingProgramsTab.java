/*
 * Lists upcoming programs in a RecyclerView, leaving out the first entry of the list it is given.
 * The list comes first from newInstance. It is fetched again from the web service each time the
 * tab becomes visible to the user, provided both service settings are non-empty. A successful
 * fetch rebuilds the adapter and passes the full, unshortened list to the host activity through
 * UpdatePlayListListener, which onAttach takes from the context and onDetach clears.
 */
package com.zaldano.istikametv2.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.adapters.RadioUpcomingProgramsAdapter;
import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.model.RadioUpcomingModel;
import com.zaldano.istikametv2.webservices.APIClient;
import com.zaldano.istikametv2.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewPagerComingProgramsTab#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ViewPagerComingProgramsTab extends Fragment {

    //region @Constants
    private static final String ARG_PARAM1 = "param1";
    //endregion

    //region @Variables
    private RecyclerView mUpcomingProgramList;

    /**
     * The rows shown: every element of the source list after the first, or null when the source
     * had fewer than two entries.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    /**
     * The full list as received, first element included; this is what the host gets through
     * updatePlayList.
     */
    private List<RadioUpcomingModel> mUpcomingModelList;

    private ProgressDialog mProgressDialog;

    private UpdatePlayListListener mUpdatePlayListListener;
    //endregion

    public ViewPagerComingProgramsTab() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ViewPagerComingProgramsTab.
     */

    public static ViewPagerComingProgramsTab newInstance(String param1, List<RadioUpcomingModel> radioUpcomingModelList) {
        ViewPagerComingProgramsTab fragment = new ViewPagerComingProgramsTab();
        Bundle args = new Bundle();
        // param1 goes into the arguments Bundle but the upcoming list does not, so a fragment
        // recreated by the system starts with no rows.
        args.putString(ARG_PARAM1, param1);
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList){

        // Example: a list of four entries gives three rows, its elements 1 to 3. A single entry,
        // an empty list or null gives a null rows list, while mUpcomingModelList keeps its
        // previous value.
        if(radioUpcomingModelList != null && radioUpcomingModelList.size() > 1){
            mUpcomingModelList = radioUpcomingModelList;
            mRadioUpcomingModelList = new ArrayList<>();
            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
            }
        }else{
            mRadioUpcomingModelList = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_pager_coming_programs_tab, container, false);

        mUpcomingProgramList = view.findViewById(R.id.upcomingProgramList);
        mUpcomingProgramList.setHasFixedSize(true);
        mUpcomingProgramList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUpcomingProgramList.setItemAnimator(new DefaultItemAnimator());

        prepareUpcomingProgramsList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement UpdatePlayListListener. Otherwise the cast fails,
            // the error is only printed and the listener stays null, so fetched lists are not
            // passed on.
            mUpdatePlayListListener = (UpdatePlayListListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUpdatePlayListListener = null;
    }

    private void prepareUpcomingProgramsList() {

        // A fresh adapter replaces the old one each time rather than being updated in place; it
        // receives null when there were fewer than two entries.
        RadioUpcomingProgramsAdapter radioUpcomingProgramsAdapter = new RadioUpcomingProgramsAdapter(mRadioUpcomingModelList);
        mUpcomingProgramList.setAdapter(radioUpcomingProgramsAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This runs on every switch to the tab, so each visit starts a new request and shows a new
        // dialog.
        if (isVisibleToUser && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
                && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading_text));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Not cancelable: the dialog blocks the screen until onResponse or onFailure dismisses
            // it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);

            Call<List<RadioUpcomingModel>> getUpcomingCall = apiInterface.getUpcoming();
            getUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {

                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    // Any status other than 200 only closes the dialog; the list and the adapter
                    // stay as they were.
                    if(response.code() == 200){

                        List<RadioUpcomingModel> radioUpcomingModelList = response.body();
                        if(radioUpcomingModelList != null && radioUpcomingModelList.size() > 1){

                            mUpcomingModelList = radioUpcomingModelList;
                            mRadioUpcomingModelList = new ArrayList<>();
                            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                                mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
                            }

                            prepareUpcomingProgramsList();
                            // The listener is cleared on detach, which can happen before the response arrives
                            if (mUpdatePlayListListener != null)
                                mUpdatePlayListListener.updatePlayList(mUpcomingModelList);
                        }else{
                            // A response with fewer than two entries clears the rows list but does
                            // not rebuild the adapter, so the rows already shown remain.
                            mRadioUpcomingModelList = null;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                    // On a network or parsing failure the call is cancelled and the dialog closed;
                    // nothing else changes.
                    call.cancel();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }
            });
        }
    }
}
