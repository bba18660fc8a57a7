/*
 * Asks the print API to render a score, then downloads the resulting PDF through Android's
 * DownloadManager. requestPrint builds the JSON options. On success it queues a download of the
 * returned URL with the account's auth token attached, posts a PrintRequestedEvent on the bus and
 * notifies the listener. A failure reaches only the listener, as a localized message.
 */
package com.calrevel.rest.request;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PrintRequestedEvent;
import com.calrevel.model.Score;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.PrintApi;
import com.calrevel.rest.response.PrintResponse;
import com.calrevel.scores.R;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrintManager extends BaseRestClient {

    PrintApi service = restAdapter.create(PrintApi.class);

    PrintListener listener;

    public PrintManager(Context context) {
        super(context);
    }

    /**
     * Body example: mode 2, transpose -1 and tracks {"a","b"} give
     * {"transposition":-1,"mode":2,"tracks":["a","b"]}. A null tracks array omits the key, while
     * an empty array sends an empty list.
     */
    public void requestPrint(final Score score, int mode, int transpose, String[] tracks) {

        JsonObject object = new JsonObject();
        object.addProperty("transposition", transpose);
        object.addProperty("mode", mode);
        if (tracks != null) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < tracks.length; i++) {
                array.add(new JsonPrimitive(tracks[i]));
            }
            object.add("tracks", array);
        }

        service.requestPrint(score.getResourceUri(), object, new Callback<PrintResponse>() {
            @Override
            public void success(PrintResponse printResponse, Response response) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(printResponse.getUrl()));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(true);

                String token = AccountHelper.getAuthToken(contextRef.get());
                // DownloadManager fetches the file itself, so the auth token has to be attached as
                // a request header here.
                request.addRequestHeader("X_TOKEN", token);

                request.setDescription("Downloading " + score.getSongName());

                request.allowScanningByMediaScanner();
                // The file is saved under Downloads/calrevel/ with a millisecond suffix, e.g.
                // "Blue-1000.pdf" for the song Blue at time 1000. This gives repeated prints of
                // one song distinct names.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "calrevel/" + score.getSongName() + "-" + new Date().getTime() + ".pdf");

                DownloadManager manager = (DownloadManager) contextRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                // The bus event is posted whether or not a listener is set.
                BusProvider.getBus().post(new PrintRequestedEvent());
                if (listener != null) {
                    listener.onPrintRequested();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.An_error_occured_during_print_request));
                }
            }
        });
    }

    public void setListener(PrintListener listener) {
        this.listener = listener;
    }
}
