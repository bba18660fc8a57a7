// Stand-in for play-services-appindexing (not served), written from the app's callers.
// API is a real play-services Api (client builder + key), so GoogleApiClient.Builder.addApi/build/connect work;
// AppIndexApi records each view in the log and answers success.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<Api.ApiOptions.NoOptions>("AppIndex.API", new ClientBuilder(), new Api.zzc<Client>());

    public static final AppIndexApi AppIndexApi = new Indexer();

    private AppIndex() {
    }

    /**
     * Unlike the real AppIndexApi, which reports each view to Google's indexing service, both
     * calls here only write to the Android log and return an already-completed success; the
     * outLinks argument is ignored.
     */
    private static final class Indexer implements AppIndexApi {
        @Override
        public PendingResult<Status> view(GoogleApiClient apiClient, Activity activity, Uri appUri, String title,
                                          Uri webUrl, List<AppIndexingLink> outLinks) {
            Log.d("AppIndex", "view " + appUri + " \"" + title + "\" " + webUrl);
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> viewEnd(GoogleApiClient apiClient, Activity activity, Uri appUri) {
            Log.d("AppIndex", "viewEnd " + appUri);
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
        }
    }

    private static final class ClientBuilder extends Api.zza<Client, Api.ApiOptions.NoOptions> {
        @Override
        public Client zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                          GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new Client(looper);
        }
    }

    // Local client: connects at once (the answer is posted on the client's looper, as play-services expects).
    private static final class Client implements Api.zzb {
        private final Handler handler;
        private volatile boolean connected;

        Client(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void zza(final GoogleApiClient.zza callbacks) {
            handler.post(() -> {
                connected = true;
                callbacks.zza(new ConnectionResult(ConnectionResult.SUCCESS));
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "AppIndex connected=" + connected);
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
