/*
 * Lists the address protocols notSet, ipv4 and ipv6. Each constant is constructed with the int
 * code fetched from RemoteBrowserWrapperJNI when the enum initialises.
 */
package com.valnovia.remotebrowser;

public enum NetworkAddressProtocol {
  notSet(RemoteBrowserWrapperJNI.NetworkAddressProtocol_notSet_get()),
  ipv4(RemoteBrowserWrapperJNI.NetworkAddressProtocol_ipv4_get()),
  ipv6(RemoteBrowserWrapperJNI.NetworkAddressProtocol_ipv6_get());

  @SuppressWarnings("unused")
  private NetworkAddressProtocol(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
