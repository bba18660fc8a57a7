package com.calrevel.bus.event;

import com.calrevel.model.User;

/**
 * Bus payload wrapping a User reference, stored exactly as passed.
 */
public class UserHolder {

	User user;

	public UserHolder(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
