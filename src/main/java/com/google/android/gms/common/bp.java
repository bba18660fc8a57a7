/*
 * Provides a static two-entry array, each entry an anonymous bn subclass built from an l.a result.
 */
package com.google.android.gms.common;

final class bp {
    static final l[] a = {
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
