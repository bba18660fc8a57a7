/*
 * An event type with no fields, distinguished only by its class.
 */
package com.calrevel.bus.event;

public class PrintRequestedEvent {
}
