package com.calrevel.bus.event;

public class SampleHolder {

	float[] samples;

	public SampleHolder(float[] samples) {
		// The caller's array itself is stored, so later writes to it show through to subscribers.
		this.samples = samples;
	}

	public float[] getSamples() {
		return samples;
	}
}
