/*
 * Enumerates three sample modes, a single one and a start and stop pair.
 */
package dk.torrolor.remote.component;

public enum SampleMode {
    SINGLE, SAMPLE_START, SAMPLE_STOP
}
