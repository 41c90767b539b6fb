package com.zaldano.istikametv2.application;

import android.app.Application;
import android.content.Context;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.utils.LocaleHelper;

public class RadioApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // Every component gets its base context through LocaleHelper.onAttach, with the app's
        // language as the fallback.
        super.attachBaseContext(LocaleHelper.onAttach(base, AppController.LANGUAGE));
    }
}
