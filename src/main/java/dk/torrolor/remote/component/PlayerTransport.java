/*
 * Every command returns nothing, so callers see its effect only through state reported elsewhere;
 * seekTo alone takes an argument, an int position.
 */
package dk.torrolor.remote.component;

/**
 * The player's transport commands: PlayerControls sends them, PlayerViewModel carries them out on the
 * streaming browser or on the device (CD players: the hold-to-seek of rewind and fast-forward).
 */
public interface PlayerTransport {
    void togglePlay();

    void pause();

    void skipForward();

    void skipBackward();

    void seekTo(int position);

    void toggleShuffle();

    void toggleRepeat();

    void startRewind();

    void startFastForward();

    void stopSeeking();
}
