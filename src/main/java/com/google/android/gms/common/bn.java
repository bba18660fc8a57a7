package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class bn extends l {
  private static final WeakReference<byte[]> b = new WeakReference<byte[]>(null);

  private WeakReference<byte[]> a = b;

  bn(byte[] armored) {
    super(armored);
  }

  // Computes the bytes on demand and keeps them only through a weak reference.
  @Override
  byte[] a() {
    synchronized (this) {
      byte[] bytes = a.get();
      if (bytes == null) {
        bytes = b();
        a = new WeakReference<byte[]>(bytes);
      }
      return bytes;
    }
  }

  protected abstract byte[] b();
}
