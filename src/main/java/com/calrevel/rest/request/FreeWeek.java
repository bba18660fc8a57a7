/*
 * Keeps a trial period's expiration time in the "freeweek" shared preferences under
 * "expirationDate" and reads it back as a state or as a remaining-time text. requestFreeWeek
 * registers the device's Android ID with the demo-device API, and on a successful response it
 * stores the returned expiration in milliseconds. The static helpers read the same key from any
 * Context and treat a missing or non-positive value as no stored date.
 */
package com.calrevel.rest.request;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.DemoDeviceApi;
import com.calrevel.rest.response.FreeWeekResponse;
import com.calrevel.scores.R;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreeWeek extends BaseRestClient {

    DemoDeviceApi service;

    SharedPreferences preferences;

    public FreeWeek(Context context) {
        super(context);
        // This is the same preference file and key that the static helpers read, so a date stored
        // here is visible to them.
        preferences = context.getSharedPreferences("freeweek", Context.MODE_APPEND);
        service = restAdapter.create(DemoDeviceApi.class);
    }

    /**
     * Returns null when no date is stored or the date has passed; otherwise returns a localized
     * text led by the largest non-zero unit. Example: with 2 days 3 hours 5 minutes left, diff is
     * -183900000 ms, so minute = 3065 % 60 = 5, hours = 51 % 24 = 3 and days = 2, and the day
     * format receives 2, 3 and 5.
     */
    public static String getRemainingTimeText(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("freeweek", Context.MODE_APPEND);
        long expirationDate = preferences.getLong("expirationDate", -1);

        if (expirationDate <= 0) {
            return null;
        }

        Date now = new Date();
        // This is negative while the expiration lies ahead; the negations below turn the truncated
        // quotients positive.
        long diff = now.getTime() - expirationDate;
        if (diff > 0) {
            return null;
        }

        long minute = -(diff / 60000) % 60;
        long hours = -(diff / (1000 * 60 * 60)) % 24;
        long days = -diff / (1000 * 60 * 60 * 24);

        String format;
        if (days > 0) {
            format = context.getString(R.string.time_remaining_day);
            return String.format(format, days, hours, minute);

        }

        if (hours > 0) {
            format = context.getString(R.string.time_remaining_hour);
            return String.format(format, hours, minute);
        }

        // Under one hour only minutes are shown, so 40 seconds left gives diff/60000 = 0 and the
        // text shows 0.
        format = context.getString(R.string.time_remaining_min);
        return String.format(format, minute);
    }

    // True once a stored expiration date has passed.
    public static boolean isFreeWeekActive(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("freeweek", Context.MODE_APPEND);
        long expirationDate = preferences.getLong("expirationDate", -1);
        // With no stored date (default -1) this returns false.
        if (expirationDate <= 0) {
            return false;
        }

        Date now = new Date();
        long diff = now.getTime() - expirationDate;
        return diff > 0;
    }

    /**
     * The exact negation: true when no date is stored or when the stored date has not yet passed.
     */
    public static boolean isFreeWeekOver(Context context) {
        return !isFreeWeekActive(context);
    }


    private String readAndroidId() {
        ContentResolver cr = contextRef.get().getContentResolver();
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    }

    /**
     * The registration is sent only while isFreeWeekOver is true, that is with no stored date or
     * with one still ahead. A successful response then overwrites expirationDate.
     */
    public void requestFreeWeek() {
        if (isFreeWeekOver(contextRef.get())) {
            service.registerDemoDevice(readAndroidId(), new Callback<FreeWeekResponse>() {
                @Override
                public void success(FreeWeekResponse freeWeekResponse, Response response) {
                    preferences.edit().putLong("expirationDate", freeWeekResponse.getExpirationDate().getTime()).apply();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }
}
