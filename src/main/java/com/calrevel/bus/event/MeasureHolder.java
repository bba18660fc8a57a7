package com.calrevel.bus.event;

/**
 * Bus payload carrying one measure index that is set only at construction.
 */
public class MeasureHolder {

	int measureIndex;

	public MeasureHolder(int measureIndex) {
		this.measureIndex = measureIndex;
	}

	public int getMeasureIndex() {
		return measureIndex;
	}
}
