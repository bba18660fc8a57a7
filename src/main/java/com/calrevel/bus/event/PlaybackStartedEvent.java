/*
 * Empty marker event; only its type carries meaning for subscribers.
 */
package com.calrevel.bus.event;

public class PlaybackStartedEvent {
}
