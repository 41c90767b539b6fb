package com.zaldano.istikametv2.application;

import android.app.Application;
import android.content.Context;

import com.zaldano.istikametv2.utils.LocaleHelper;

public class RadioApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // Every component gets its base context through LocaleHelper.onAttach, with "en" passed as
        // the fallback language.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
