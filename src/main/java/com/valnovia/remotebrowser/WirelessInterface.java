/*
 * Wraps a native wireless interface as a NetworkInterface. The base class receives an upcast
 * handle while this class keeps the derived one, and destroy deletes the derived object once when
 * owned, then runs the base destroy.
 */
package com.valnovia.remotebrowser;

public class WirelessInterface extends NetworkInterface {
  private transient long nativePtr;

  protected WirelessInterface(long nativePtr, boolean owned) {
    super(RemoteBrowserWrapperJNI.WirelessInterface_SWIGUpcast(nativePtr), owned);
    this.nativePtr = nativePtr;
  }

  @Override
  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_WirelessInterface(nativePtr);
      }
      nativePtr = 0;
    }
    super.destroy();
  }

  @Override
  protected void finalize() {
    destroy();
  }

  public WirelessInterface() {
    this(RemoteBrowserWrapperJNI.new_WirelessInterface(), true);
  }
}
