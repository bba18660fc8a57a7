/*
 * Carries no data; subscribers match on the class alone.
 */
package com.calrevel.bus.event;

public class PlaybackStoppedEvent {
}
