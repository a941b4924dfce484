/*
 * Lists the connection progress states notSet, idle, connecting and authFailed. Each constant is
 * constructed with the int code that RemoteBrowserWrapperJNI reports for it when the enum
 * initialises.
 */
package com.valnovia.remotebrowser;

public enum NetworkConnectingStatus {
  notSet(RemoteBrowserWrapperJNI.NetworkConnectingStatus_notSet_get()),
  idle(RemoteBrowserWrapperJNI.NetworkConnectingStatus_idle_get()),
  connecting(RemoteBrowserWrapperJNI.NetworkConnectingStatus_connecting_get()),
  authFailed(RemoteBrowserWrapperJNI.NetworkConnectingStatus_authFailed_get());

  @SuppressWarnings("unused")
  private NetworkConnectingStatus(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
