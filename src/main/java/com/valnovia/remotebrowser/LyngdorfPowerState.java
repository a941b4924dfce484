/*
 * Lists the standby, waiting-for-host and online power states, each built from an integer fetched
 * through RemoteBrowserWrapperJNI.
 */
package com.valnovia.remotebrowser;

public enum LyngdorfPowerState {
  eStandby(RemoteBrowserWrapperJNI.eStandby_get()),
  eWaitingForHost(RemoteBrowserWrapperJNI.eWaitingForHost_get()),
  eOnline(RemoteBrowserWrapperJNI.eOnline_get());

  private LyngdorfPowerState(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
