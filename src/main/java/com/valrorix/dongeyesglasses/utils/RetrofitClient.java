package com.valrorix.dongeyesglasses.utils;

import com.valrorix.dongeyesglasses.constants.UrlConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app: JSON by Gson, calls as RxJava2 Singles, on UrlConstants.BASE_URL.
 */
public class RetrofitClient {
    public static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
