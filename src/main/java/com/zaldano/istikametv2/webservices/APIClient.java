package com.zaldano.istikametv2.webservices;

import android.os.Handler;
import android.os.Looper;

import com.zaldano.istikametv2.AppController;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * A setting that points the upcoming-programs service elsewhere, such as a server on this
     * machine; AppController's URL when unset.
     */
    public static final String UPCOMING_BASE_URL_PROPERTY = "radio.upcoming.base.url";

    /**
     * A new client is built on every call and the property is read each time, so a value set
     * before the call takes effect. Retrofit rejects a base URL that does not end in "/".
     */
    public static Retrofit getRadioUpcomingPrograms() {
        // Made here, outside the executor, so every callback goes to the main thread whichever
        // thread calls this method.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(UPCOMING_BASE_URL_PROPERTY, AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread, as on a phone.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        mainHandler.post(runnable);
                    }
                })
                .build();
    }
}
