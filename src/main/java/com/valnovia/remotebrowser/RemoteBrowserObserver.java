/*
 * Wraps a native observer object behind the handle swigCPtr, and each callback method forwards its
 * argument to the matching native entry point together with the handle and this instance. Enum
 * arguments cross as their int value, and struct arguments cross as the handle taken from their
 * own getCPtr. The public constructor creates the native object and then connects it back to this
 * Java instance, so that native code can call overrides in subclasses. The swigCMemOwn flag
 * decides whether delete frees the native object. The ownership methods change that flag on both
 * sides.
 */
package com.valnovia.remotebrowser;

public class RemoteBrowserObserver {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RemoteBrowserObserver(long cPtr, boolean ownsObject) {
    swigCPtr = cPtr;
    swigCMemOwn = ownsObject;
  }

  /**
   * Lets classes in the package pass a null observer as handle 0 instead of throwing.
   */
  protected static long getCPtr(RemoteBrowserObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Can be called more than once: the first call clears swigCPtr, so later calls do nothing. The
   * native object is freed only while this wrapper owns it, and the flag is cleared before the
   * native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RemoteBrowserWrapperJNI.delete_RemoteBrowserObserver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Ties native cleanup to garbage collection when delete was never called explicitly.
   */
  @Override
  protected void finalize() {
    delete();
  }

  public void onAirPlayAddedToHomeChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAirPlayAddedToHomeChanged(swigCPtr, this, val);
  }

  public void onAirPlayDeviceNameChanged(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAirPlayDeviceNameChanged(swigCPtr, this, val);
  }

  public void onAirPlayPasswordChanged(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAirPlayPasswordChanged(swigCPtr, this, val);
  }

  public void onAmazonLoggedInChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onAmazonLoggedInChanged(swigCPtr, this, val);
  }

  public void onClientDisconnected() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onClientDisconnected(swigCPtr, this);
  }

  public void onContextMenuViewChanged() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onContextMenuViewChanged(swigCPtr, this);
  }

  public void onDeviceNameChanged(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onDeviceNameChanged(swigCPtr, this, val);
  }

  /**
   * The status struct crosses as its native handle, so a null val reaches native code as 0.
   */
  public void onFirmwareUpdateUpdateStatusChanged(NsdkFirmwareUpdateStatus val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onFirmwareUpdateUpdateStatusChanged(swigCPtr, this, NsdkFirmwareUpdateStatus.getCPtr(val), val);
  }

  public void onGoogleCastAmpRequestedChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onGoogleCastAmpRequestedChanged(swigCPtr, this, val);
  }

  public void onGoogleCastDeviceInSetupProcessChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onGoogleCastDeviceInSetupProcessChanged(swigCPtr, this, val);
  }

  public void onLyngdorfPowerStateChanged(int val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onLyngdorfPowerStateChanged(swigCPtr, this, val);
  }

  public void onMuteChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onMuteChanged(swigCPtr, this, val);
  }

  public void onNetworkInfoChanged(NetworkInfo val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNetworkInfoChanged(swigCPtr, this, NetworkInfo.getCPtr(val), val);
  }

  public void onNetworkScanResultsChanged(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNetworkScanResultsChanged(swigCPtr, this, val);
  }

  public void onNotificationsStatusChanged(NotificationsStatus val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNotificationsStatusChanged(swigCPtr, this, NotificationsStatus.getCPtr(val), val);
  }

  public void onNumItemsChanged(int val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onNumItemsChanged(swigCPtr, this, val);
  }

  public void onOpenApp(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onOpenApp(swigCPtr, this, val);
  }

  public void onPlayStatusChanged(PlayStatus val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayStatusChanged(swigCPtr, this, PlayStatus.getCPtr(val), val);
  }

  public void onPlayTimeChanged(int val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onPlayTimeChanged(swigCPtr, this, val);
  }

  /**
   * val must not be null, because getValue on null throws NullPointerException before the native
   * call is made.
   */
  public void onRepeatChanged(RepeatMode val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onRepeatChanged(swigCPtr, this, val.getValue());
  }

  public void onRoonVolumeChanged(double val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onRoonVolumeChanged(swigCPtr, this, val);
  }

  public void onShuffleChanged(RandomMode val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onShuffleChanged(swigCPtr, this, val.getValue());
  }

  /**
   * StandbyState is converted with swigValue rather than getValue.
   */
  public void onStandbyChanged(StandbyState val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onStandbyChanged(swigCPtr, this, val.swigValue());
  }

  public void onStoragelinkUsbDetectedChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onStoragelinkUsbDetectedChanged(swigCPtr, this, val);
  }

  /**
   * When the runtime class is exactly RemoteBrowserObserver, the virtual native entry is used. A
   * subclass takes the explicit variant instead, which runs the native base implementation
   * directly. This keeps a subclass's super.onTunnelDataChanged call from dispatching back into
   * its own Java override.
   */
  public void onTunnelDataChanged(String val) {
    if (getClass() == RemoteBrowserObserver.class) RemoteBrowserWrapperJNI.RemoteBrowserObserver_onTunnelDataChanged(swigCPtr, this, val);
    else RemoteBrowserWrapperJNI.RemoteBrowserObserver_onTunnelDataChangedSwigExplicitRemoteBrowserObserver(swigCPtr, this, val);
  }

  public void onViewChanged() {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewChanged(swigCPtr, this);
  }

  public void onViewTypeChanged(ViewType val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onViewTypeChanged(swigCPtr, this, val.swigValue());
  }

  public void onVolumeStatusChanged(VolumeStatus val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onVolumeStatusChanged(swigCPtr, this, VolumeStatus.getCPtr(val), val);
  }

  public void onWacEnabledChanged(boolean val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onWacEnabledChanged(swigCPtr, this, val);
  }

  public void onWpsModeChanged(int val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_onWpsModeChanged(swigCPtr, this, val);
  }

  public void openLinkOnController(String val) {
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_openLinkOnController(swigCPtr, this, val);
  }

  /**
   * Ownership is cleared first, so delete only zeroes the handle and leaves the native object
   * alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates the Java flag and tells the native side, so that native code becomes responsible for
   * freeing the object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, false);
  }

  /**
   * Reverses swigReleaseOwnership: delete will free the native object again.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_change_ownership(this, swigCPtr, true);
  }

  /**
   * The chained constructor creates an owned native object, and only then can the director link be
   * made, because it needs the new swigCPtr.
   */
  public RemoteBrowserObserver() {
    this(RemoteBrowserWrapperJNI.new_RemoteBrowserObserver(), true);
    RemoteBrowserWrapperJNI.RemoteBrowserObserver_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
