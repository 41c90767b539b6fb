/*
 * Fills a list from the nav_drawer_labels array and hands each tapped row's position to the host
 * activity, along with clicks on the close view. The host is cast to both listener interfaces in
 * onAttach, so attaching to an activity that lacks either one throws ClassCastException. Both
 * references are cleared again in onDetach.
 */
package com.zaldano.istikametv2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldano.istikametv2.R;

/**
 * The navigation drawer: Home, Rate the app, Visit website and Sleep timer, at the positions that
 * HomeActivity.displayView takes, and a close control.
 */
public class FragmentDrawer extends Fragment {

    private FragmentDrawerListener mDrawerListener;
    private OnNavigationDrawerCloseClick mOnNavigationDrawerCloseClick;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDrawerListener = (FragmentDrawerListener) context;
        mOnNavigationDrawerCloseClick = (OnNavigationDrawerCloseClick) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        ListView drawerList = view.findViewById(R.id.drawerList);
        // Row position equals the index in nav_drawer_labels, so reordering that array changes
        // which position the host receives for each label.
        drawerList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here view is the tapped row, which shadows the fragment's root view.
                mDrawerListener.onDrawerItemSelected(view, position);
            }
        });

        view.findViewById(R.id.drawerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnNavigationDrawerCloseClick.onNavigationCloseClick();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references keeps the fragment from holding the activity after detach.
        mDrawerListener = null;
        mOnNavigationDrawerCloseClick = null;
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }
}
