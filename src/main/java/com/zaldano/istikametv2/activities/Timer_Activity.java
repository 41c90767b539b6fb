/*
 * Runs a countdown screen where hours and minutes typed on a custom number pad start
 * Timer_Service, whose time broadcasts are shown in a text view. Start validates both fields,
 * saves the start clock time and total minutes in the default SharedPreferences, swaps the entry
 * views for running views and starts the service. init reads the keys "finish" and "data" back on
 * creation to pick which views to show. Cancel, or a broadcast of 00:00:01, stops the service,
 * clears the keys and restores the entry views. Back returns the displayed time text as the
 * activity result.
 */
package com.zaldano.istikametv2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.xojan.numpad.NumPadButton;
import cat.xojan.numpad.NumPadView;
import cat.xojan.numpad.OnNumPadClickListener;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.customviews.ProgressArc;
import com.zaldano.istikametv2.services.Timer_Service;
import com.zaldano.istikametv2.utils.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer_Activity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_start, btn_cancel;
    /**
     * Last digit taken from a number pad press, set before the focused field is updated.
     */
    private String digit;
    private TextView tv_timer, timer_status;
    private EditText edt_hr, edt_min;

    private LinearLayout lin_timer, layout_timer_on;

    private NumPadView customNumberPad;

    /**
     * One editor on the default SharedPreferences, shared by onClick and the broadcast receiver;
     * every change through it is committed at once.
     */
    private SharedPreferences.Editor mEditor;

    private RelativeLayout timer_round;

    private View edit_text_seperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        TextView text_toolbar_back_label = findViewById(R.id.text_toolbar_back_label);

        text_toolbar_back_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        init();
        listener();

        // Registered for the whole life of the activity and unregistered in onDestroy, so time
        // updates keep reaching tv_timer while the activity is paused.
        registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
        // Same as the splash screen: the base context is wrapped by LocaleHelper before attaching,
        // then LANGUAGE is applied.
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    /**
     * The lint warning is suppressed because the editor created below is committed later, in
     * onClick and the receiver, not in this method.
     */
    @SuppressLint("CommitPrefEdits")
    private void init() {
        btn_start = findViewById(R.id.btn_timer);
        tv_timer = findViewById(R.id.tv_timer);
        timer_status = findViewById(R.id.timer_status_off);
        edt_hr = findViewById(R.id.edt_hr);
        edt_min = findViewById(R.id.edt_min);
        btn_cancel = findViewById(R.id.btn_cancel);
        lin_timer = findViewById(R.id.lin_timer);
        timer_round = findViewById(R.id.timer_round);
        layout_timer_on = findViewById(R.id.layout_timer_on);
        edit_text_seperator = findViewById(R.id.edit_text_seperator);
        ProgressArc progressArc = findViewById(R.id.progressArc);
        progressArc.setEnabled(false);

        // do not show the default keyboard
        if (Build.VERSION.SDK_INT >= 21) {
            edt_min.setShowSoftInputOnFocus(false);
            edt_hr.setShowSoftInputOnFocus(false);
        }

        // for hiding keyboard on our own
        edt_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_hr);
            }
        });

        edt_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_min);
            }
        });

        btn_cancel.setVisibility(View.GONE);
        tv_timer.setText("");

        customNumberPad = findViewById(R.id.custom_number_pad);
        customNumberPad.setNumberPadClickListener(new OnNumPadClickListener() {
            @Override
            public void onPadClicked(NumPadButton button) {
                InputMethodManager imm = (InputMethodManager) Timer_Activity.this.getSystemService(INPUT_METHOD_SERVICE);
                String num = button.toString();

                // CUSTOM_BUTTON_1 resets both fields to 00; any other button yields the single
                // character at index 4 of its string form as the digit.
                if (num.equalsIgnoreCase("CUSTOM_BUTTON_1")) {
                    edt_hr.setText("00");
                    edt_min.setText("00");
                } else {
                    digit = num.substring(4, 5);

                    try {
                        // Any focus other than the hour field routes the digit to the minutes
                        // field, including the start button after the minutes fill up. When
                        // nothing has focus, getCurrentFocus() returns null and the press is
                        // dropped by the catch below.
                        if (getCurrentFocus().getId() == edt_hr.getId()) {
                            // first
                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);

                            // Each field holds up to two digits: the first press sets it, the
                            // second appends, and a third starts over. Example: pressing 1, 5 and
                            // then 7 in the hour field gives "1", then "15", then "7".
                            if (edt_hr.getText().length() == 0) {

                                edt_hr.setText(digit);
                                edt_hr.setSelection(edt_hr.getText().length());
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 1) {
                                edt_hr.setSelection(edt_hr.getText().length());
                                edt_hr.setText(edt_hr.getText().toString().concat(digit));
                                edt_hr.clearFocus();
                                // Focus stays on the hour field after it reaches two digits; only
                                // the minutes field hands focus on.
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 2) {
                                edt_hr.setText(digit);
                                edt_hr.setSelection(edt_hr.getText().length());
                            }

                        } else {
                            // second
                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);

                            if (edt_min.getText().length() == 0) {
                                edt_min.setText(digit);
                                edt_min.setSelection(edt_min.getText().length());
                            } else if (edt_min.getText().length() == 1) {
                                edt_min.setSelection(edt_min.getText().length());
                                edt_min.setText(edt_min.getText().toString().concat(digit));
                                edt_min.clearFocus();
                                // With two minute digits entered, focus moves to the start button.
                                btn_start.requestFocus();
                            } else if (edt_min.getText().length() == 2) {
                                edt_min.setText(digit);
                                edt_min.setSelection(edt_min.getText().length());
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        SharedPreferences mpref;
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mEditor = mpref.edit();

        try {
            // An empty "data" means no start time is recorded, so the entry state shows. Otherwise
            // finish=true restores the running state, and any other combination shows the entry
            // state. A start attempt rejected after the zero check leaves finish=true with empty
            // "data", so it lands in the first branch.
            if (mpref.getString("data", "").matches("")) {

                btn_start.setEnabled(true);
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                tv_timer.setText("");

            } else if (mpref.getBoolean("finish", false)) {

                // Running state: entry fields, pad and separator are hidden, and the round timer
                // view and cancel button are shown. tv_timer is filled by later broadcasts.
                btn_start.setEnabled(false);
                lin_timer.setVisibility(View.GONE);
                customNumberPad.setVisibility(View.GONE);
                edit_text_seperator.setVisibility(View.GONE);
                timer_round.setVisibility(View.VISIBLE);
                timer_status.setVisibility(View.GONE);
                tv_timer.setVisibility(View.VISIBLE);
                layout_timer_on.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_start.setVisibility(View.GONE);

            } else {
                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hide_keyboard(EditText edt_t) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the window the given field belongs to.
        imm.hideSoftInputFromWindow(edt_t.getWindowToken(), 0);
    }

    private void listener() {
        // Both buttons go to this activity's onClick, which switches on the view id.
        btn_start.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries the remaining time as the string extra "time", shown as
            // received.
            String str_time = intent.getStringExtra("time");
            tv_timer.setText(str_time);

            // A reading of 00:00:01 ends the timer here. The service is stopped and the same reset
            // as the cancel button runs, followed by pause_method("0:0:0") on the instance from
            // HomeActivity.getInstance().
            if (str_time.equalsIgnoreCase("00:00:01")) {

                Intent intent1 = new Intent(getApplicationContext(), Timer_Service.class);
                stopService(intent1);

                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);

                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                mEditor.putBoolean("finish", false).commit();
                // Clearing "data" makes init show the entry state the next time this screen is
                // created.
                mEditor.putString("data", "").commit();

                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

                timer_round.setVisibility(View.GONE);

                HomeActivity homeActivity = HomeActivity.getInstance();
                homeActivity.pause_method("0:0:0");

            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_timer:

                String str_hr = edt_hr.getText().toString();
                String str_min = edt_min.getText().toString();

                // Zero in any form ("", "0" or "00") in both fields is no timer.
                if (str_hr.matches("0*") && str_min.matches("0*")) {
                    Toast.makeText(getApplicationContext(), R.string.select_value_for_timer, Toast.LENGTH_SHORT).show();
                } else {

                    // Each putX().commit() writes to storage synchronously before the next line
                    // runs.
                    mEditor.putBoolean("finish", true).commit();
                    mEditor.putString("data", "").commit();

                    mEditor.putString("hours", "").commit();
                    mEditor.putString("min", "").commit();

                    // Both fields are needed; the prefs above are already set to finish=true, which
                    // init does not read while "data" is empty.
                    if (!str_hr.equals("") && !str_min.equals("")) {
                        int int_hours = Integer.valueOf(str_hr);
                        int int_mn = Integer.valueOf(str_min);

                        // Accepts 0 to 24 hours and 0 to 59 minutes. For example, 24 and 59 pass,
                        // while 25 hours or 60 minutes show the invalid-time toast.
                        if (int_hours <= 24 && int_mn < 60) {

                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_start.setVisibility(View.GONE);

                            btn_start.setEnabled(false);

                            tv_timer.setText("");

                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                            // The current local clock time in 24-hour HH:mm:ss form is saved under
                            // "data", which also marks the timer as recorded for init.
                            String date_time = simpleDateFormat.format(calendar.getTime());

                            mEditor.putString("data", date_time).commit();

                            // The "hours" key receives the total in minutes. For example, 2 hours
                            // and 45 minutes gives 2*60+45 = 165; the range check keeps the int
                            // product small before it is widened to long.
                            long totalMinutes = int_hours * 60 + int_mn;

                            mEditor.putString("hours", String.valueOf(totalMinutes)).commit();
                            // The raw minute text is kept separately under "min".
                            mEditor.putString("min", str_min).commit();

                            lin_timer.setVisibility(View.GONE);
                            customNumberPad.setVisibility(View.GONE);
                            edit_text_seperator.setVisibility(View.GONE);
                            timer_round.setVisibility(View.VISIBLE);
                            timer_status.setVisibility(View.GONE);
                            tv_timer.setVisibility(View.VISIBLE);
                            layout_timer_on.setVisibility(View.VISIBLE);

                            // The service is started last, after the keys above are committed and
                            // the running views are shown.
                            Intent intent_service = new Intent(getApplicationContext(), Timer_Service.class);
                            startService(intent_service);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.select_valid_time_for_timer, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.select_value_for_timer, Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.btn_cancel:
                // Cancel stops the service and restores the entry state, clearing the same keys as
                // the 00:00:01 reset in the receiver, but without the HomeActivity call.
                Intent intent = new Intent(getApplicationContext(), Timer_Service.class);
                stopService(intent);

                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);

                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                mEditor.putBoolean("finish", false).commit();
                mEditor.putString("data", "").commit();

                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

                timer_round.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed(), which finishes the activity. It
        // carries the current tv_timer text under "MyData", which is empty in the entry state.
        Intent resultIntent = new Intent();

        final String data = tv_timer.getText().toString();

        resultIntent.putExtra("MyData", data);

        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
