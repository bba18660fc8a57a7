package com.calrevel.bus.event;

/**
 * voiceIndex is package-private, so only classes in this package can set it.
 */
public class VoiceHolder {

	int voiceIndex;

	public int getVoiceIndex() {
		return voiceIndex;
	}
}
