/*
 * Owns or borrows a native context menu through a raw handle. delete releases it at most once, and
 * finalize calls delete as a fallback.
 */
package com.valnovia.remotebrowser;

/**
 *  Representation of a contextual menu
 */
public class ContextMenu {
  protected transient boolean ownsNative;
  private transient long nativeHandle;

  protected ContextMenu(long nativeHandle, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Once ownsNative is cleared, a retry cannot reach delete_ContextMenu again, even when the retry
   * comes from finalize.
   */
  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_ContextMenu(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public ContextMenu() {
    this(RemoteBrowserWrapperJNI.new_ContextMenu(), true);
  }

}
