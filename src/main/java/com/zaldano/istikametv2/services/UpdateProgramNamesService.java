/*
 * Each start removes the pending repeat and runs mUpdateRunnable at once, which issues a Retrofit
 * call and schedules itself again a minute later on the main-thread Handler. Responses arrive
 * asynchronously, and only an HTTP 200 with a non-null, non-empty body reaches the listener. A
 * bound client sets that listener through LocalBinder and setUpdatePlayListListener. Failures are
 * only logged, and the next tick tries again. cancelCallService, which also runs on destroy, stops
 * both the repeats and the latest call.
 */
package com.zaldano.istikametv2.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.zaldano.istikametv2.interfaces.UpdatePlayListListener;
import com.zaldano.istikametv2.model.RadioUpcomingModel;
import com.zaldano.istikametv2.webservices.APIClient;
import com.zaldano.istikametv2.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the upcoming-programs web service at once and then every minute, and hands each non-empty
 * list to its listener.
 */
public class UpdateProgramNamesService extends Service {

    private static final long UPDATE_INTERVAL = 60 * 1000;

    private final IBinder iBinder = new LocalBinder();
    private final Handler mHandler = new Handler();
    private UpdatePlayListListener mUpdatePlayListListener;
    /**
     * Replaced on every tick, so it always refers to the latest request.
     */
    private Call<List<RadioUpcomingModel>> mUpcomingCall;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            callService();
            // Scheduled right after issuing the call rather than after its answer, so ticks stay a
            // minute apart whatever the response time.
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first stops repeated starts from running two loops side by side.
        mHandler.removeCallbacks(mUpdateRunnable);
        mUpdateRunnable.run();
        return START_NOT_STICKY;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        mUpdatePlayListListener = updatePlayListListener;
    }

    private void callService() {
        // A new API proxy is created on every tick from the Retrofit instance that APIClient
        // returns.
        APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
        mUpcomingCall = apiInterface.getUpcoming();
        mUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
            @Override
            public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                List<RadioUpcomingModel> radioUpcomingModelList = response.body();
                // If no listener is set yet, the list is dropped rather than kept for later.
                if (response.code() == 200 && radioUpcomingModelList != null && radioUpcomingModelList.size() > 0
                        && mUpdatePlayListListener != null) {
                    mUpdatePlayListListener.updatePlayList(radioUpcomingModelList);
                }
            }

            @Override
            public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Cancels the call under way and the repeats.
     */
    public void cancelCallService() {
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mUpcomingCall != null) {
            mUpcomingCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();
    }
}
