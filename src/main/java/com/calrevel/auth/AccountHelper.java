/*
 * Static helpers that read and update the first account of the configured account type through
 * AccountManager, and keep a User profile in a shared preferences file. Premium status is stored
 * as account user data, while the auth token and user id are both read as cached auth tokens.
 * Logging out clears premium, resets the app, removes the account and wipes the saved profile.
 */
package com.calrevel.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.RefreshEvent;
import com.calrevel.model.User;
import com.calrevel.scores.R;

public class AccountHelper {

	public static void setPremium(Context context, boolean premium) {
		if(context != null && hasAccount(context)) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
			if(accounts.length > 0) {
				// Stored as the string "true" or "false", which isPremium parses back.
				manager.setUserData(accounts[0], "premium", premium + "");
			}
		}
	}

	public static boolean hasAccount(Context context) {
		if(context != null) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
			return accounts.length > 0;
		}
		return false;
	}

	public static boolean isCurrentUser(Context context, User user) {
		String userId = getUserId(context);
		// False when no account exists, when user is null, or when the ids differ.
		return userId != null && user != null && userId.equals(user.getUserId());
	}

	/**
	 * Assumes an account exists, since accounts[0] is read unchecked; premium is cleared first
	 * because setPremium needs the account to still exist.
	 */
	public static void logout(final Context context) {
		AccountManager manager = AccountManager.get(context);
		setPremium(context, false);
		Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
		JellyApp.from(context).reset();
		AccountManager.get(context).removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
			@Override
			public void run(AccountManagerFuture<Boolean> future) {
				if(future.isDone()) {
					// Only completion is checked, not the removal result.
					BusProvider.getBus().post(new RefreshEvent());
				}
			}
		}, null);
		clearUser(context);
	}

	public static void saveUser(Context context, User user) {
		// Same preferences file as loadUser and clearUser; apply writes asynchronously.
		SharedPreferences.Editor editor = context.getSharedPreferences("userToSave", Context.MODE_APPEND).edit();
		user.savePreferences(editor);
		editor.apply();
	}

	public static String getAuthToken(Context context) {
		if(context != null) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
			if(accounts.length > 0) {
				return manager.peekAuthToken(accounts[0], "x_token");
			}
		}
		return null;
	}

	public static boolean isPremium(Context context) {
		if(context != null) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
			if(accounts.length > 0) {
				String userData = manager.getUserData(accounts[0], "premium");
				// Missing data counts as not premium.
				if(userData != null)
					return Boolean.parseBoolean(userData);
			}
		}
		return false;
	}

	public static String getUserId(Context context) {
		if(context != null) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(context.getString(R.string.config_accountType));
			if(accounts.length > 0) {
				return manager.peekAuthToken(accounts[0], "user_id");
			}
		}
		return null;
	}

	public static User loadUser(Context context) {
		return User.fromPreferences(context.getSharedPreferences("userToSave",
				Context.MODE_APPEND));
	}

	public static void clearUser(Context context) {
		context.getSharedPreferences("userToSave",
				Context.MODE_APPEND).edit().clear().apply();
	}
}
