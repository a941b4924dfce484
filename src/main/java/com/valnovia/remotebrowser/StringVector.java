package com.valnovia.remotebrowser;

public class StringVector {
  protected transient boolean owned;
  private transient long native_pointer;

  protected StringVector(long native_pointer, boolean owned) {
    this.owned = owned;
    this.native_pointer = native_pointer;
  }

  /**
   * owned is cleared before the delete, so repeat calls and the finalizer free the native vector
   * at most once.
   */
  public synchronized void release() {
    if (native_pointer != 0) {
      if (owned) {
        owned = false;
        RemoteBrowserWrapperJNI.delete_StringVector(native_pointer);
      }
      native_pointer = 0;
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
