/*
 * No state at all: the class itself is the signal.
 */
package com.calrevel.bus.event;

public class ZoomEvent {
}
