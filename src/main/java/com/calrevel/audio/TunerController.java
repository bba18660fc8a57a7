package com.calrevel.audio;

/**
 * Connects AudioCapture to a TunerListener and forwards samples only while running is true.
 */
public class TunerController implements CaptureListener {

	AudioCapture capture;
	TunerListener listener;
	boolean running;

	public TunerController(TunerListener listener) {
		capture = new AudioCapture(8000);
		capture.setListener(this);
		this.listener = listener;
	}

	@Override
	public void onError() {
		running = false;
		if(listener != null)
			listener.onError();
	}

	@Override
	public void onSamples(float[] samples) {
		if(listener != null && running)
			listener.onSamples(samples);
	}

	public void start() {
		if(capture != null) {
			// Start is posted to the capture thread, so recording begins asynchronously.
			capture.handler.sendEmptyMessage(14);
			running = true;
		}
	}

	public void stop() {
		// Capture keeps recording, but samples are dropped until start.
		running = false;
	}

	/**
	 * The stop is posted to the capture thread, after any start still queued there, so it stops
	 * whatever that start opens and never runs while a notification reads the recorder.
	 */
	public void release() {
		capture.handler.sendEmptyMessage(15);
		capture.setListener(null);
		capture = null;
	}

}
