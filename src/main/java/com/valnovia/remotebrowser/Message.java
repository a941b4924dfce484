/*
 * A Java handle on a native message that exposes its message text and caption text through
 * RemoteBrowserWrapperJNI getters. It frees the native object once through destroy, and only when
 * it owns it.
 */
package com.valnovia.remotebrowser;

public class Message {
  protected transient boolean ownsNative;
  private transient long nativePtr;

  protected Message(long nativePtr, boolean own) {
    ownsNative = own;
    this.nativePtr = nativePtr;
  }

  /**
   * A null wrapper yields pointer 0, so native calls get a null pointer instead of a
   * NullPointerException being raised here.
   */
  protected static long getCPtr(Message obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public Message() {
    this(RemoteBrowserWrapperJNI.new_Message(), true);
  }

	@Override
	protected void finalize() {
		destroy();
	}

  /**
   * Clearing ownsNative and zeroing nativePtr makes repeated calls, including the one from
   * finalize, harmless.
   */
  public synchronized void destroy() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_Message(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public String getMessageText() { return RemoteBrowserWrapperJNI.Message__messageText_get(nativePtr, this); }
  public String getCaptionText() { return RemoteBrowserWrapperJNI.Message__captionText_get(nativePtr, this); }

}
