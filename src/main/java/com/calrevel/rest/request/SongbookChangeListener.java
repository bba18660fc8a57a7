/*
 * Type with no methods, held by SongbookRequest as its change listener.
 */
package com.calrevel.rest.request;

public interface SongbookChangeListener {
}
