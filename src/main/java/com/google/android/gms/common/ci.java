/*
 * Holds a fixed static array of two l entries, each an anonymous bn subclass whose b() returns
 * bytes from l.a.
 */
package com.google.android.gms.common;

final class ci {
    static final l[] a = new l[]{
            new bn(l.a("")) {
                @Override
                protected byte[] b() {
                    return l.a("");
                }
            },
            new bn(l.a("")) {
                @Override
                protected byte[] b() {
                    return l.a("");
                }
            }
    };
}
