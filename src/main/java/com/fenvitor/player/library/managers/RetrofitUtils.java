package com.fenvitor.player.library.managers;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.radioespn980.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the HTTP client shared by the backend API, the downloads and the players' user agent.
 * Built on first use from the context kept by ApplicationManager, so ApplicationManager.init must
 * run first.
 */
public class RetrofitUtils {
    private static final String TAG = "RetrofitUtils";

    private static RetrofitUtils instance;

    private final String userAgent;
    private final String baseUrl;
    private final OkHttpClient okHttpClient;
    private final BackendApi backendApi;

    private RetrofitUtils(Context context) {
        userAgent = buildUserAgent(context.getString(R.string.cfg_application_name));
        // The backend address setting; the system property "backend.url" overrides it.
        String url = System.getProperty("backend.url", context.getString(R.string.cfg_backend_url));
        // Retrofit needs a base url ending in '/' so relative paths keep its path.
        baseUrl = url.endsWith("/") ? url : url + "/";
        Log.d(TAG, "backend " + baseUrl + " userAgent " + userAgent);

        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("User-Agent", userAgent)
                            .build();
                    return chain.proceed(request);
                })
                .build();

        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        backendApi = retrofit.create(BackendApi.class);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            Context context = ApplicationManager.getInstance().getContext();
            if (context == null) {
                throw new IllegalStateException("ApplicationManager.init(Context) must be called before RetrofitUtils is used");
            }
            instance = new RetrofitUtils(context);
        }
        return instance;
    }

    /**
     * "name/version (Android)"; characters a header value cannot carry are dropped.
     */
    private static String buildUserAgent(String applicationName) {
        String name = applicationName == null ? "" : applicationName.replaceAll("[^\\x20-\\x7E]", "").trim();
        if (name.isEmpty()) {
            name = "Player";
        }
        return name + "/" + BuildConfig.VERSION_NAME + " (Android)";
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public BackendApi getBackendApi() {
        return backendApi;
    }
}
