/*
 * Empty event class; posting an instance is the whole message.
 */
package com.calrevel.bus.event;

public class ReplaceCursorEvent {
}
