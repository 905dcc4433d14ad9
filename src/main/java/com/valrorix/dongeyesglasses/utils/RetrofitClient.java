package com.valrorix.dongeyesglasses.utils;

import com.valrorix.dongeyesglasses.constants.UrlConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app: JSON by Gson, calls as RxJava2 Singles, on UrlConstants.BASE_URL.
 */
public class RetrofitClient {
    private static Retrofit retrofit;
    private static String builtFor;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null || !UrlConstants.BASE_URL.equals(builtFor)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    // long enough for the streamed firmware and app downloads
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
            builtFor = UrlConstants.BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(builtFor)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
