/*
 * Lazily creates one shared Otto Bus for app-wide event posting.
 */
package com.calrevel.bus;

import com.squareup.otto.Bus;

public class BusProvider {

	static Bus bus;

	public static Bus getBus() {
		if(bus == null) {
			bus = new Bus();
		}
		return bus;
	}
}
