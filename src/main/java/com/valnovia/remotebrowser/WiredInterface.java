/*
 * Wraps a native wired interface as a NetworkInterface. The base class gets an upcast handle while
 * this class keeps its own, and destroy deletes the derived object once when owned before the base
 * destroy runs.
 */
package com.valnovia.remotebrowser;

public class WiredInterface extends NetworkInterface {
  private transient long nativePtr;

  protected WiredInterface(long nativePtr, boolean owned) {
    super(RemoteBrowserWrapperJNI.WiredInterface_SWIGUpcast(nativePtr), owned);
    this.nativePtr = nativePtr;
  }

  @Override
  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_WiredInterface(nativePtr);
      }
      nativePtr = 0;
    }
    super.destroy();
  }

  @Override
  protected void finalize() {
    destroy();
  }

  public WiredInterface() {
    this(RemoteBrowserWrapperJNI.new_WiredInterface(), true);
  }
}
