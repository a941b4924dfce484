/*
 * Wraps a native vector of rows behind nativePtr. Only the no-argument constructor creates an
 * owned vector. release frees the vector only when it is owned.
 */
package com.valnovia.remotebrowser;

public class RowEntryVector {
  private transient long nativePtr;
  protected transient boolean ownsNative;

  protected RowEntryVector(long pointer, boolean ownsObject) {
    ownsNative = ownsObject;
    nativePtr = pointer;
  }

  public RowEntryVector() {
    this(RemoteBrowserWrapperJNI.new_RowEntryVector__SWIG_0(), true);
  }

  public synchronized void release() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_RowEntryVector(nativePtr);
      }
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    release();
  }

  public long size() {
    return RemoteBrowserWrapperJNI.RowEntryVector_size(nativePtr, this);
  }

  /**
   * A null element crosses as handle 0.
   */
  public void add(RowEntry addedElement) {
    RemoteBrowserWrapperJNI.RowEntryVector_add(nativePtr, this, RowEntry.getCPtr(addedElement), addedElement);
  }

  /**
   * Returns a non-owning view of the native element, valid only while this vector is alive. pos is
   * an int, although size returns a long.
   */
  public RowEntry get(int pos) {
    return new RowEntry(RemoteBrowserWrapperJNI.RowEntryVector_get(nativePtr, this, pos), false);
  }

}
