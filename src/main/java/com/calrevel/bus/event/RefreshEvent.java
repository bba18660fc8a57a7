/*
 * Empty marker event; AccountHelper.logout posts it once account removal completes.
 */
package com.calrevel.bus.event;

public class RefreshEvent {
}
