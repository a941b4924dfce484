/*
 * Gives each SharedRemoteBrowser.Observer callback overridden here an empty body, so a subclass
 * overrides only the events it cares about and the rest are silently ignored. Being abstract, it
 * is used only through such a subclass.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

public abstract class PlayerListenerAdapter implements SharedRemoteBrowser.Observer {

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onOpenLink(String link) {

    }

    @Override
    public void onNumItemsChanged(int numItems) {

    }

    @Override
    public void onPlayStatusChanged(PlayStatus playStatus) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onPlayTimeChanged(int playTime) {

    }

    @Override
    public void onRepeatChanged(RepeatMode repeat) {
    }

    @Override
    public void onShuffleChanged(RandomMode shuffle) {
    }

}
