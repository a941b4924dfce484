/*
 * Keeps two handles: the upcast base pointer held by NetworkInterface, and its own derived pointer
 * in softApPtr.
 */
package com.valnovia.remotebrowser;

public class SoftApInterface extends NetworkInterface {
  private transient long softApPtr;

  protected SoftApInterface(long cPtr, boolean ownsObject) 
  {
    super(RemoteBrowserWrapperJNI.SoftApInterface_SWIGUpcast(cPtr), ownsObject);
    softApPtr = cPtr;
  }

  /**
   * Deletes through the derived pointer when owned. ownsNative is cleared before super.destroy
   * runs, so the base class sees the object as no longer owned.
   */
  @Override
  public synchronized void destroy() {
    if (softApPtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_SoftApInterface(softApPtr);
      }
      softApPtr = 0;
    }
    super.destroy();
  }

  @Override
  protected void finalize() {
    destroy();
  }

  public SoftApInterface() {
    this(RemoteBrowserWrapperJNI.new_SoftApInterface(), true);
  }

}
