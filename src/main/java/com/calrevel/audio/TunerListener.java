/*
 * Receives the sample buffers and errors that TunerController passes on while running.
 */
package com.calrevel.audio;

public interface TunerListener {
	void onSamples(float[] samples);
	void onError();
}
