/*
 * Bound service exposing one authenticator, created on the first onCreate and kept in a static
 * field, so every bind returns the same binder.
 */
package com.calrevel.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

	private static JellyAuthenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		if(authenticator == null)
			authenticator = new JellyAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
