/*
 * Shows a full-screen splash image and, when a network is up, opens the home screen after a
 * three-second delay with the streaming URL from AppController. A connectivity receiver registered
 * in loadActivity shows a non-cancellable dialog when the network drops. When the network returns
 * while that dialog is showing, the activity dismisses it and recreates itself, which reruns
 * onCreate and posts the delay again. mDialog holds whichever dialog is current, so each new one
 * replaces the old and onDestroy can close it. onDestroy also unregisters the receiver and drops
 * any pending navigation.
 */
package com.zaldano.istikametv2.activities;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.model.RadioScheduleModel;
import com.zaldano.istikametv2.model.RadioURLModel;
import com.zaldano.istikametv2.model.RadioUpcomingModel;
import com.zaldano.istikametv2.utils.LocaleHelper;

import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    // Dialog
    private AlertDialog mDialog;

    // Radio Schedule Model
    private List<RadioScheduleModel> mRadioScheduleModelList;

    // Radio Upcoming Model
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    // Radio URL Model
    private List<RadioURLModel> mRadioURLModelList;

    // Radio URL
    private String mRadioUrl;

    // Runs the splash delay; what it still holds is removed in onDestroy
    private final Handler mHandler = new Handler();

    // Flags to check completion of the calls
    private boolean getScheduleCallCompleted = false;
    private boolean getUpcomingCallCompleted = false;
    private boolean getRadioUrlCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_splash_screen);
        
        // Initialize
        initialize();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadActivity();
    }

    /**
     * Initialize
     */
    private void initialize() {
        // Clears all three completion flags so each creation, a recreate included, starts with
        // none set.
        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;
    }

    /**
     * Load Activity
     */
    private void loadActivity() {

        // Layout
        RelativeLayout rel = findViewById(R.id.splashScreenLayout);
        rel.setBackgroundResource(R.drawable.splash_screen);

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // With no network nothing is posted here; once a connection returns, the receiver's
        // recreate is what reaches this branch again.
        if (isNetworkAvailable()) {

            // Delay in milliseconds, so the home screen opens three seconds after this point.
            final int SPLASH_TIME_OUT = 3000;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // An empty STREAMING_URL leaves mRadioUrl as an empty string, never null,
                        // so HomeActivity always receives a string.
                        if (!AppController.STREAMING_URL.equals("")) {
                            mRadioUrl = AppController.STREAMING_URL;
                        } else {
                            mRadioUrl =  "";
                        }

                        // Go to the home activity
                        HomeActivity homeActivity = new HomeActivity();
                        // Passes this activity as the starting context, together with both model
                        // list fields and the chosen URL.
                        homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                        
                    }
                }, SPLASH_TIME_OUT);
        } 
    }

    /**
     * Shows a retry dialog when the URL could not be fetched
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
        builder.setTitle("Unable to fetch URL");
        builder.setMessage("Failed to fetch url from the server. Check internet connection and retry");

        // add a button
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry reruns loadActivity, which checks the network again before posting the
                // delay.
                loadActivity();
            }
        });
        // Not cancellable, so Retry is the only way to close it.
        builder.setCancelable(false);

        mDialog = builder.create();
        mDialog.show();
    }

    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any connectivity change seen with no active connection shows the lost-connection
            // dialog.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else if (mDialog != null) {
                // Only a dialog that is still showing triggers a recreate; one that is already
                // dismissed is just dropped.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    // recreate destroys this instance, whose onDestroy unregisters the receiver
                    // and removes pending callbacks. It then runs onCreate again, so loadActivity
                    // posts a fresh delay now that the network is up.
                    SplashScreenActivity.this.recreate();
                }
                mDialog = null;
            }
        }
    };

    /**
     * Returns true if network is available, false otherwise
     * @return true/false
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows a dialog when no network is available
     */
    private void showNetworkCheckingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreenActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.lost_internet));
        alertDialogBuilder.setMessage(getString(R.string.no_internet));
        // Not cancellable; it closes only when the receiver sees the network back or the activity
        // is destroyed.
        alertDialogBuilder.setCancelable(false);

        // The previous dialog is dismissed first, so only one stays on screen and mDialog refers
        // to the visible one.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = alertDialogBuilder.create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        unregisterReceiver(mConnectivityChangeReceiver);
        // A splash left or recreated within its delay opens no home screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before it is attached, then LANGUAGE is
        // applied to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
    
}
