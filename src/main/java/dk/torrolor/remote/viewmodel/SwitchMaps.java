/*
 * Declares an empty final class with no fields or methods.
 */
package dk.torrolor.remote.viewmodel;

public final class SwitchMaps {
}
