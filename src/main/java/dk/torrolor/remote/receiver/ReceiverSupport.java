/*
 * Declares an empty final class that holds no state and no behavior.
 */
package dk.torrolor.remote.receiver;

public final class ReceiverSupport {}
