/*
 * Builds one OkHttpClient whose interceptor sets the app's User-Agent on every request, and a
 * Retrofit BackendApi on that client that parses JSON with Jackson and returns RxJava Observables.
 * The singleton is created lazily on first getInstance and reads its strings and base url from
 * ApplicationManager's stored context. The same client is handed out through getOkHttpClient for
 * plain requests such as downloads.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.radioespn980.BuildConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The HTTP client (with the app's user agent) and the backend API, at the System property
 * "backend.url" when set, else at cfg_backend_url. ApplicationManager.init must run first.
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;

    private final String userAgent;
    private final OkHttpClient okHttpClient;
    private final BackendApi backendApi;

    private RetrofitUtils(Context context) {
        // A name of "Radio" with a version name of "2.1" gives "Radio/2.1 (Android)".
        userAgent = context.getString(R.string.cfg_application_name) + "/" + BuildConfig.VERSION_NAME + " (Android)";
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()))
                .build();
        backendApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", context.getString(R.string.cfg_backend_url)))
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create(
                        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(BackendApi.class);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils(ApplicationManager.getInstance().getContext());
        }
        return instance;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public BackendApi getBackendApi() {
        return backendApi;
    }
}
