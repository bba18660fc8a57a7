/*
 * Bus payload announcing a User after login, together with an int mode; both are fixed once the
 * event is constructed.
 */
package com.calrevel.bus.event;

import com.calrevel.model.User;

public class LoginEvent {

	User user;
	int mode;

	/**
	 * Without a mode argument, mode stays at its default of 0.
	 */
	public LoginEvent(User user) {
		this.user = user;
	}

	public LoginEvent(User user, int mode) {
		this.user = user;
		this.mode = mode;
	}

	public User getUser() {
		return user;
	}

	public int getMode() {
		return mode;
	}
}
