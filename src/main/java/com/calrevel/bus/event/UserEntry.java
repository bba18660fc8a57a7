package com.calrevel.bus.event;

import com.calrevel.model.User;

public class UserEntry {

	User user;
	int rank;

	/**
	 * Without a rank argument, rank stays at its default of 0.
	 */
	public UserEntry(User user) {
		this.user = user;
	}

	public UserEntry(User user, int rank) {
		this.user = user;
		this.rank = rank;
	}

	public User getUser() {
		return user;
	}

	public int getRank() {
		return rank;
	}
}
