package common.browser.player.api;

import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

/**
 * Stands in for the streaming SDK's PlaybackObserver, which can't be had here. Written from the
 * app's callers alone: the playback events DemoBrowser sends to its observer.
 */
public interface PlaybackObserver {
    void onPlayStatusChanged(PlayStatus status);
    void onPlayTimeChanged(int playTime);
    void onRepeatChanged(RepeatMode repeat);
    void onShuffleChanged(RandomMode shuffle);
    void onClientDisconnected();
}
