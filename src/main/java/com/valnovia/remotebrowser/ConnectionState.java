/*
 * Names the two states of the connection, disconnected and connected, with their native integers,
 * and maps an integer back to its constant.
 */
package com.valnovia.remotebrowser;

/**
 *  Current state of underlying connection
 */
public enum ConnectionState {
  eStateDisconnected(RemoteBrowserWrapperJNI.eStateDisconnected_get()),
  eStateConnected(RemoteBrowserWrapperJNI.eStateConnected_get());

  private final int value;

  private ConnectionState(int value) {
    this.value = value;
    SwigNext.next = value+1;
  }

  /**
   * Tries the value as an array index first, so the lookup is direct when the native numbers match
   * declaration order. Otherwise it scans every constant, and it throws IllegalArgumentException
   * when none matches.
   */
  public static ConnectionState fromValue(int value) {
    ConnectionState[] values = ConnectionState.class.getEnumConstants();
    if (value < values.length && value >= 0 && values[value].value == value) {
      return values[value];
    }
    for (ConnectionState v : values) {
      if (v.value == value) {
        return v;
      }
    }
    throw new IllegalArgumentException("No enum " + ConnectionState.class + " with value " + value);
  }

  private static class SwigNext {
    private static int next = 0;
  }
}
