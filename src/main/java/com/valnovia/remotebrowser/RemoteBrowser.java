package com.valnovia.remotebrowser;

/**
 * Java handle to a native remote browser. Every call passes nativePtr and this to the JNI layer,
 * so after release() the calls receive a zero pointer.
 */
public class RemoteBrowser {
  private transient long nativePtr;
  protected transient boolean ownsNative;

  protected RemoteBrowser(long pointer, boolean ownsObject) {
    ownsNative = ownsObject;
    nativePtr = pointer;
  }

  /**
   * Returns null when the native side yields a zero pointer. The observer is passed both as its
   * native pointer and as a Java object. The wrapper is built with ownsObject false, so release()
   * only clears the pointer and never calls delete_RemoteBrowser.
   */
  public static RemoteBrowser create(RemoteBrowserObserver o) {
    long cPtr = RemoteBrowserWrapperJNI.RemoteBrowser_createRemoteBrowser(RemoteBrowserObserver.getCPtr(o), o);
    return cPtr == 0 ? null : new RemoteBrowser(cPtr, false);
  }

  /**
   * Safe to call more than once: ownsNative is cleared before the delete and the pointer is zeroed
   * afterwards, so a second call does nothing. The method is synchronized so a finalizer and a
   * user thread cannot both reach the delete.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowser(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Gets the current connection state of the remote browser.
   * @return current connection state
   */
  public ConnectionState getConnectionState() {
    return ConnectionState.fromValue(RemoteBrowserWrapperJNI.RemoteBrowser_getConnectionState(nativePtr, this));
  }

  /**
   * Returns the current menu depth (count of hierarchy levels that were moved into).
   * @return count of hierarchy levels.
   */
  public int getCurrentDepth() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentDepth(nativePtr, this);
  }

  /**
   * Returns the title of the current menu.
   * @return title of current menu
   */
  public String getCurrentTitle() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getCurrentTitle(nativePtr, this);
  }

  /**
   * Retrieves the number of items in the current menu.
   * @return number of items in current menu
   */
  public int getNumItems() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getNumItems(nativePtr, this);
  }

  /**
   * Collection runs release(), so an owned native object is freed even when no one calls release()
   * explicitly.
   */
  @Override
  protected void finalize() {
    release();
  }

  /**
   * Removes all menu hierarchy levels until the main menu is reached.
   */
  public boolean goHome() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_goHome(nativePtr, this);
  }

  /**
   * Calls next item.
   */
  public boolean next() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_next(nativePtr, this);
  }

  /**
   * Calls pause.
   */
  public boolean pause() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_pause(nativePtr, this);
  }

  /**
   * Calls previous item.
   */
  public boolean previous() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_previous(nativePtr, this);
  }

  /**
   * Refreshes the current menu.
   */
  public boolean refresh() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_refresh(nativePtr, this);
  }

  /**
   * Calls seek time.
   * @param playTime play time to seek to.
   */
  public boolean seekToTime(int playTime) {
    // playTime is forwarded unchanged to the native setSeek2Time call.
    return RemoteBrowserWrapperJNI.RemoteBrowser_setSeek2Time(nativePtr, this, playTime);
  }

  /**
   * Connects the RemoteBrowser to the given RemoteAPI server.
   */
  public boolean connect(String host, int port) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_connect(nativePtr, this, host, port);
  }

  /**
   * Disconnects the RemoteBrowser, if it is currently connected.
   */
  public boolean disconnect(boolean force, boolean attemptReconnect) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_disconnect(nativePtr, this, force, attemptReconnect);
  }

  /**
   * Retrieves items of the current menu.
   * @return list of the requested menu items
   */
  public RowEntryVector getItems(int nFrom, int nCount) {
    // The returned vector owns its native storage, so its release() calls delete_RowEntryVector.
    // Rows taken from it with get() do not own theirs.
    return new RowEntryVector(RemoteBrowserWrapperJNI.RemoteBrowser_getItems(nativePtr, this, nFrom, nCount), true);
  }

  /**
   * Moves into a sub-menu or plays the given item if it is a playable entry.
   * @param index the index of the item to be browsed or played.
   */
  public boolean browseItem(int index) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseItem(nativePtr, this, index);
  }

  /**
   * Invokes a query. Call this if row.getAttrMask() & RowEntryAttributes.eAttrQuery.getValue() evaluates to a non-zero value.
   * @param browseIndex the index of the item containing the query.
   * @param query the text to be sent back.
   */
  public boolean invokeQuery(int browseIndex, String query) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_invokeQuery(nativePtr, this, browseIndex, query);
  }

  /**
   * Plays the given item.
   * @param browseIndex the index of the item to be played.
   */
  public boolean playItem(int browseIndex) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_playItem(nativePtr, this, browseIndex);
  }

  /**
   * Moves from a sub-menu to its parent menu.
   * Like using the back functionality in a real remote.
   */
  public boolean browseParent() {
    return RemoteBrowserWrapperJNI.RemoteBrowser_browseParent(nativePtr, this);
  }

  /**
   * Checks for available messages and fills the given message instance.
   *
   * @return whether a message was present
   */
  public boolean getMessage(Message msg) {
    // The native side fills msg in place through its native pointer. The return value tells
    // whether msg now holds a message.
    return RemoteBrowserWrapperJNI.RemoteBrowser_getMessage(nativePtr, this, Message.getCPtr(msg), msg);
  }

  /**
   * Sets the repeat mode of the server.
   *
   * @param repeat Repeat mode
   */
  public boolean setRepeat(RepeatMode repeat) {
    // A null repeat throws NullPointerException before any native call.
    return RemoteBrowserWrapperJNI.RemoteBrowser_setRepeat(nativePtr, this, repeat.getValue());
  }

  /**
   * Checks for available alerts and fills the given alert instance.
   *
   * @return whether an alert was present
   */
  public boolean getAlert(Alert alert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_getAlert(nativePtr, this, Alert.getCPtr(alert), alert);
  }

  /**
   * Sets the shuffle mode of the server.
   *
   * @param shuffle Shuffle mode
   */
  public boolean setShuffle(RandomMode shuffle) {
    // A null shuffle throws NullPointerException before any native call.
    return RemoteBrowserWrapperJNI.RemoteBrowser_setShuffle(nativePtr, this, shuffle.getValue());
  }

  /**
   * Retrieves the given property from the stack.
   *
   * @param param Stack entry ID
   * @return stack entry value
   */
  public String getProperty(String param) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_get(nativePtr, this, param);
  }

  /**
   * Confirms the given message.
   *
   * @param msg Message to confirm
   */
  public boolean confirmMessage(Message msg) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_confirmMessage(nativePtr, this, Message.getCPtr(msg), msg);
  }

  /**
   * Dismisses the given alert.
   *
   * @param alert Alert to dismiss
   */
  public boolean closeAlert(Alert alert) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_closeAlert(nativePtr, this, Alert.getCPtr(alert), alert);
  }

  /**
   * Activates the given application or source.
   *
   * @param input The ID of the app/source to activate
   */
  public boolean activate(String input) {
    return RemoteBrowserWrapperJNI.RemoteBrowser_activate__SWIG_1(nativePtr, this, input);
  }
}
