// Stand-in for the in-app-billing helper com.android.vending.billing.util (not served), written from the app's callers.
package com.android.vending.billing.util;

/**
 * Only encodes here; the real IabHelper package's Base64 also decodes, throwing
 * Base64DecoderException on bad input.
 */
public class Base64 {
    private Base64() {
    }

    /** Standard alphabet, padded, on one line. */
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
