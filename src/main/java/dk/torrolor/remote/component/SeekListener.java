/*
 * Callback interface told when seeking switches among normal, rewind and forward modes.
 */
package dk.torrolor.remote.component;

public interface SeekListener {

    public static enum SeekMode {
        NORMAL,
        REWIND,
        FORWARD;

        private SeekMode() {
        }
    }

    void onModeChanged(SeekMode mode);
}
