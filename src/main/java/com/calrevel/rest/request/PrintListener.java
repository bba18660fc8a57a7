/*
 * Notified once a print download is queued, or given an error text.
 */
package com.calrevel.rest.request;

public interface PrintListener {
    void onPrintRequested();

    void onError(String message);
}
