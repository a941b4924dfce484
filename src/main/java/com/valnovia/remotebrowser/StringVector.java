/*
 * Holds a handle to a native string vector, and owned marks whether this object must delete it.
 * release, which finalize also runs, zeroes the handle under the lock, so the native delete
 * happens at most once.
 */
package com.valnovia.remotebrowser;

public class StringVector {
  protected transient boolean owned;
  private transient long nativePtr;

  protected StringVector(long nativePtr, boolean owned) {
    this.owned = owned;
    this.nativePtr = nativePtr;
  }

  public synchronized void release() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        RemoteBrowserWrapperJNI.delete_StringVector(nativePtr);
      }
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    release();
  }

  public StringVector() {
    this(RemoteBrowserWrapperJNI.new_StringVector__SWIG_0(), true);
  }
}
