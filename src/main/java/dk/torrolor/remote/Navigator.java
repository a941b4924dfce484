/*
 * Lets fragments ask their host to show a Screen or step back.
 */
package dk.torrolor.remote;

public interface Navigator {
  public enum Screen {
    PLAYER,
    OPTIONS,
    GENERAL_SETTINGS,
    DEVICES,
    PLAYER_Z2,
    LIPSYNC,
    DTS_DIALOG,
    STREAM_CONTROL,
    PIP
  }
  void navigate(Screen screen);
  void goBack();
}
