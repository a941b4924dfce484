/*
 * Lists the network states notSet, down, up and shutdown. Each constant is built from the int code
 * that RemoteBrowserWrapperJNI supplies when the enum initialises.
 */
package com.valnovia.remotebrowser;

public enum NetworkState {
  notSet(RemoteBrowserWrapperJNI.NetworkState_notSet_get()),
  down(RemoteBrowserWrapperJNI.NetworkState_down_get()),
  up(RemoteBrowserWrapperJNI.NetworkState_up_get()),
  shutdown(RemoteBrowserWrapperJNI.NetworkState_shutdown_get());

  @SuppressWarnings("unused")
  private NetworkState(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
