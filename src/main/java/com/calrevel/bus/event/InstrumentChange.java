/*
 * Event carrying an Instrument together with a Track; the constructor takes the instrument first.
 */
package com.calrevel.bus.event;

import com.calrevel.model.Track;
import com.calrevel.model.soundfont.Instrument;

public class InstrumentChange {

	Track track;
	Instrument instrument;

	public InstrumentChange(Instrument instrument, Track track) {
		this.instrument = instrument;
		this.track      = track;
	}

	public Track getTrack() {
		return track;
	}

	public Instrument getInstrument() {
		return instrument;
	}
}
