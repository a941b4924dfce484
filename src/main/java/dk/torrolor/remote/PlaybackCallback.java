/*
 * Reports connection state and receives playback status time text.
 */
package dk.torrolor.remote;

public interface PlaybackCallback {
    boolean isConnected();

    void onStatus(String timeText);
}
