package com.valnovia.remotebrowser;

/**
 * Empty type with no fields; only this package or subclasses can instantiate it.
 */
public class SWIGTYPE_p_std__vectorT_ValnoVia__RemoteAPI__WirelessInterface_t {
  protected SWIGTYPE_p_std__vectorT_ValnoVia__RemoteAPI__WirelessInterface_t() {
  }
}
