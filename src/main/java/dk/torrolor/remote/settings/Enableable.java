/*
 * Declares a single readiness check, isReady, for types to implement.
 */
package dk.torrolor.remote.settings;

public interface Enableable
{
	boolean isReady();
}
