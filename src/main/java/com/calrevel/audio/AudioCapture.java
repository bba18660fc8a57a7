/*
 * Records mono 16-bit PCM from the microphone and hands each chunk to a CaptureListener as floats.
 * Callers post message 14 or 15 to the public handler to start or stop. The recorder then fires
 * periodic notifications, and each one reads a buffer, normalizes it and forwards it. When driven
 * through the handler, the recorder, buffer and listener are all used on the one TunerThread.
 */
package com.calrevel.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class AudioCapture implements AudioRecord.OnRecordPositionUpdateListener, Handler.Callback {

	AudioRecord recorder;
	public int sampleRate = 8000;

	private int bufferSize;
	public short[] buffer;
	public Handler handler;
	HandlerThread thread;
	CaptureListener listener;

	public AudioCapture() {
		this(8000);
	}

	public AudioCapture(int newSampleRate) {
		sampleRate = newSampleRate;
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The size is in bytes: two per 16-bit sample.
		buffer = new short[bufferSize / 2];
		thread = new HandlerThread("TunerThread");
		thread.start();
		handler = new Handler(thread.getLooper(), this);
		handler.sendEmptyMessage(13);
	}

	// Scales signed 16-bit PCM samples to floats in [-1, 1].
	private static float[] normalize(short[] data) {
		float[] normalized = new float[data.length];
		for(int i = 0; i < data.length; i++) {
			normalized[i] = data[i] / 32767f;
		}
		return normalized;
	}

	private void initRecorder() {
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// The period is in frames: at 8000 Hz that is 320 frames, about 25 notifications a second.
		recorder.setPositionNotificationPeriod(sampleRate / 25);
		recorder.setRecordPositionUpdateListener(this);
	}

	public void setListener(CaptureListener listener) {
		this.listener = listener;
	}

	public boolean isRecording() {
		return recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	public void startRecording() {
		if(!isRecording()) {
			try {
				initRecorder();
				recorder.startRecording();
			} catch(IllegalStateException e) {
				if(listener != null)
					listener.onError();
			}
		}
	}

	/**
	 * Removes the callback first so no further reads run, then nulls the recorder so isRecording
	 * turns false and a later start builds a new one; the listener is dropped too and must be set
	 * again.
	 */
	public void stopRecording() {
		if(recorder != null) {
			recorder.setRecordPositionUpdateListener(null);
			if(recorder != null)
				recorder.stop();
			if(recorder != null)
				recorder.release();
			recorder = null;
			if(listener != null)
				listener = null;
		}
	}

	/**
	 * Expects a started recorder; it is called from each periodic notification.
	 */
	public void readBuffer() {
		recorder.read(buffer, 0, buffer.length);
		// The whole buffer is converted, so a listener always gets buffer.length values.
		float[] normalized = normalize(buffer);
		if(listener != null)
			listener.onSamples(normalized);
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		readBuffer();
	}

	// 14 starts recording, 15 stops it; other messages are ignored.
	@Override
	public boolean handleMessage(Message message) {
		switch(message.what) {
			case 14:
				startRecording();
				break;
			case 15:
				stopRecording();
				break;
		}
		return false;
	}
}
