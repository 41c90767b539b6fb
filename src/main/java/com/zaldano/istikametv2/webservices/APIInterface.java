/*
 * Declares the one Retrofit GET call that fetches the upcoming programs as a list, with its path
 * taken from AppController.
 */
package com.zaldano.istikametv2.webservices;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();
}
