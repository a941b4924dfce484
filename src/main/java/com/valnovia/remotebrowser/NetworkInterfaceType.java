/*
 * Lists the interface kinds. notSet takes its code from RemoteBrowserWrapperJNI, while ethernet,
 * wifi and softap use the no-argument constructor, which only advances SwigNext.next by one.
 */
package com.valnovia.remotebrowser;

public enum NetworkInterfaceType {
  notSet(RemoteBrowserWrapperJNI.NetworkInterfaceType_notSet_get()),
  ethernet,
  wifi,
  softap;

  @SuppressWarnings("unused")
  private NetworkInterfaceType() {
    SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private NetworkInterfaceType(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
