// Stand-in for play-services' certificate holder `l` (not served), written from its callers
// com/google/android/gms/common/{bl,bn,bp,bq,br,bu,cd,ci}.java: the tables hold l's, built from bytes of an ISO-8859-1 string.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

abstract class l {
    private final int hash;

    l(byte[] armored) {
        hash = Arrays.hashCode(armored);
    }

    static byte[] a(String value) {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    abstract byte[] a();

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l && Arrays.equals(a(), ((l) other).a());
    }
}
