/*
 * Fetches a Google OAuth2 profile-scope token for one account on a background thread and reports
 * the outcome through the handler. Message what 2 carries the token and what 3 signals failure. A
 * user-recoverable error instead launches the consent screen from the UI thread with request code
 * 78.
 */
package com.calrevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

class TokenFetchThread extends Thread {
    final LoginActivity activity;
    Handler handler;
    String email;
    Context context;

    TokenFetchThread(LoginActivity loginActivity, Context context, Handler handler, String email) {

        activity = loginActivity;
        this.handler = handler;
        this.email = email;
        this.context = context;

    }

    @Override
    public void run() {


        Message msg = new Message();
        try {

            String token;
            // This is a blocking network call, which is why it runs on this thread rather than on
            // the main thread.
            token = GoogleAuthUtil.getToken(context, email, "oauth2:https://www.googleapis.com/auth/userinfo.profile");

            msg.what = 2;
            Bundle b = new Bundle();
            // The handler must read the token back under this exact key spelling.
            b.putString("key_tkoen", token);
            msg.setData(b);
            handler.sendMessage(msg);

        } catch (UserRecoverableAuthException e) {
            final Intent intent = e.getIntent();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // No handler message is sent on this path, so the activity learns the outcome
                    // through its result for request code 78.
                    activity.startActivityForResult(intent, 78);
                }
            });

        } catch (IOException | GoogleAuthException e) {
            e.printStackTrace();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
}
