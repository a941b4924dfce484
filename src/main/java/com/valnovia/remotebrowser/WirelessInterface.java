package com.valnovia.remotebrowser;

public class WirelessInterface extends NetworkInterface {
  private transient long native_pointer;

  /**
   * The base class receives the upcast pointer. This class keeps the derived pointer for its own
   * delete.
   */
  protected WirelessInterface(long native_pointer, boolean owned) {
    super(RemoteBrowserWrapperJNI.WirelessInterface_SWIGUpcast(native_pointer), owned);
    this.native_pointer = native_pointer;
  }

  /**
   * ownsNative is already false by the time super.destroy runs.
   */
  @Override
  public synchronized void destroy() {
    if (native_pointer != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_WirelessInterface(native_pointer);
      }
      native_pointer = 0;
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
