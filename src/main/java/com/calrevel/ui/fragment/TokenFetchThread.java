/*
 * Fetches a Google OAuth token for the userinfo.profile scope on a background thread and reports
 * the outcome to a Handler. On success it sends message what 2 with the token in the data bundle
 * under key_tkoen. Network and other authentication failures send what 3 with no data. When user
 * consent is required, no message is sent; instead, if the owning AuthFragment is still added, its
 * recovery intent is started from that fragment on the UI thread with request code 78.
 */
package com.calrevel.ui.fragment;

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

    final AuthFragment authFragment;
    Handler resultHandler;
    Context appContext;
    String accountName;

    TokenFetchThread(AuthFragment authFragment, Context context, Handler handler, String accountName) {
        this.authFragment = authFragment;
        this.resultHandler = handler;
        this.accountName = accountName;
        this.appContext = context;
    }

    @Override
    public void run() {
        // The same message object is filled in by whichever outcome occurs and is sent at most
        // once.
        Message message = new Message();
        try {
            // getToken blocks on the network, which is why this call runs on its own thread.
            String token = GoogleAuthUtil.getToken(
                    appContext, accountName,
                    "oauth2:https://www.googleapis.com/auth/userinfo.profile");

            message.what = 2;
            Bundle data = new Bundle();
            data.putString("key_tkoen", token);
            message.setData(data);

            resultHandler.sendMessage(message);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            message.what = 3;
            resultHandler.sendMessage(message);
        } catch (UserRecoverableAuthException ge) {
            // Caught before GoogleAuthException because it is a subclass of it; otherwise the
            // consent path would be swallowed as a plain failure.
            final Intent authIntent = ge.getIntent();
            // Without this check getActivity() could be null, and a fragment that is not added
            // cannot start an activity for a result.
            if (authFragment.isAdded()) {
                // startActivityForResult must run on the UI thread; the result returns to the
                // fragment under request code 78.
                authFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        authFragment.startActivityForResult(authIntent, 78);
                    }
                });
            }
        } catch (GoogleAuthException ge) {
            message.what = 3;
            ge.printStackTrace();
            resultHandler.sendMessage(message);
        }
    }
}
