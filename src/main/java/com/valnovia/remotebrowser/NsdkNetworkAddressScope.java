/*
 * Lists the address scopes notSet, global_ and linkLocal. Each constant is constructed with the
 * int code fetched from RemoteBrowserWrapperJNI when the enum initialises.
 */
package com.valnovia.remotebrowser;

public enum NsdkNetworkAddressScope {
  notSet(RemoteBrowserWrapperJNI.NsdkNetworkAddressScope_notSet_get()),
  global_(RemoteBrowserWrapperJNI.NsdkNetworkAddressScope_global__get()),
  linkLocal(RemoteBrowserWrapperJNI.NsdkNetworkAddressScope_linkLocal_get());

  @SuppressWarnings("unused")
  private NsdkNetworkAddressScope(int swigValue) {
    SwigNext.next = swigValue+1;
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
