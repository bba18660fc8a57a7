/*
 * LoginActivity treats this event as the sign that the profile form was saved, and then checks for
 * onboarding dialogs that are still open.
 */
package com.calrevel.bus.event;

import com.calrevel.model.User;

/**
 * Bus payload wrapping a User reference, stored exactly as passed.
 */
public class UserUpdateEvent {

	User user;

	public UserUpdateEvent(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
