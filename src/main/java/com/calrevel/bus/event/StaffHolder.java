package com.calrevel.bus.event;

/**
 * Bus payload wrapping a staff index. There is no setter, so it never changes.
 */
public class StaffHolder {

	int staffIndex;

	public StaffHolder(int staffIndex) {
		this.staffIndex = staffIndex;
	}

	public int getStaffIndex() {
		return staffIndex;
	}
}
