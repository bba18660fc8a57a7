/*
 * Base for REST clients. The constructor builds one Retrofit RestAdapter that talks to
 * AppConfig.endpoint over OkHttp, adds the account token to each request, reports each call's
 * duration through JellyApp.trackTiming and parses JSON with the Gson built by createConverter.
 * Calls run on a RetrofitExecutor, and callbacks are delivered on the Android main thread.
 * restAdapter is protected so subclasses can use it. The context is held only weakly, so the
 * helpers that use it need that context to still be alive.
 */
package com.calrevel.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrevel.AppConfig;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.ChordPreview;
import com.calrevel.model.TrackPreview;
import com.calrevel.rest.adapter.ChordPreviewAdapter;
import com.calrevel.rest.adapter.TrackPreviewAdapter;
import com.calrevel.scores.R;
import com.squareup.okhttp.OkHttpClient;

import java.lang.ref.WeakReference;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public abstract class BaseRestClient {

    protected RestAdapter restAdapter;
    RetrofitExecutor executor;
    /**
     * Weak so that the client does not keep a context alive; getString, isConnected and the
     * profiler all call contextRef.get(), which returns null once the context has been collected.
     */
    public WeakReference<Context> contextRef;

    public BaseRestClient(Context context) {

        contextRef = new WeakReference<Context>(context);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Checked on every request, so a login or logout after this client was built
                // changes whether the X_TOKEN header is sent.
                if (AccountHelper.hasAccount(context)) {
                    request.addHeader("X_TOKEN", AccountHelper.getAuthToken(context));
                }
            }
        };

        executor = new RetrofitExecutor();
        OkHttpClient okClient = new OkHttpClient();
        OkClient client = new OkClient(okClient);

        // The first executor runs the HTTP calls in the background, and the MainThreadExecutor
        // delivers their callbacks on the UI thread.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(AppConfig.endpoint)
                .setClient(client)
                .setExecutors(executor, new MainThreadExecutor())
                .setProfiler(new Profiler<Long>() {
                    @Override
                    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode,
                            Long startTime) {
                        // startTime is what beforeCall returned, so duration is the call's length in milliseconds.
                        long duration = System.currentTimeMillis() - startTime;
                        JellyApp.trackTiming(contextRef.get(), R.string.category_timing_rest, R.string.action_timing,
                                requestInfo.getRelativePath(), duration);
                    }

                    @Override
                    public Long beforeCall() {
                        return System.currentTimeMillis();
                    }
                }).setRequestInterceptor(requestInterceptor);

        // createConverter and getDateFormat are called from this constructor, so a subclass
        // override runs before the subclass's own fields are initialised and must not depend on
        // them.
        builder.setConverter(createConverter());
        restAdapter = builder.build();
    }

    public String getString(int resId) {
        return contextRef.get().getString(resId);
    }

    protected GsonConverter createConverter() {
        // Registers custom adapters for TrackPreview and ChordPreview, so those two types are
        // parsed by the adapters and not by Gson's default field mapping.
        Gson gson = new GsonBuilder().setDateFormat(getDateFormat()).registerTypeAdapter(TrackPreview.class, new TrackPreviewAdapter())
                .registerTypeAdapter(ChordPreview.class, new ChordPreviewAdapter()).create();
        return new GsonConverter(gson);
    }

    protected String getDateFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss.FFFFFF";
    }

    /**
     * A network that is still connecting counts as connected; no active network means offline.
     */
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean isOffline() {
        return !isConnected();
    }
}
