/*
 * Receives normalized sample buffers and recording failures from AudioCapture.
 */
package com.calrevel.audio;

public interface CaptureListener {
	void onSamples(float[] samples);
	void onError();
}
