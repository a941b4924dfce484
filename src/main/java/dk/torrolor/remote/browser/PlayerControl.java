package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntryVector;

/**
 * Player operations; the boolean results report whether the request was carried out.
 */
public interface PlayerControl {
	boolean connect(String serviceUrl, int timeoutSeconds);
	boolean disconnect(boolean awaitTermination, boolean externalConnectInProgress);
	String get(String queryKey);
	RowEntryVector getRows(int index, int numRows);
	boolean handleMessage(Message message);
	boolean handleAlert(Alert alert);
	boolean showMessage(Message message);
	boolean showAlert(Alert alert);
	boolean search(int i, String s);
	boolean playItem(int index);
	boolean setRepeatMode(RepeatMode repeatMode);
	boolean setRandomMode(RandomMode param);
	boolean playPath(String id);
	boolean setVolume(int volume);
	boolean setPosition(int value);
	boolean next();
	boolean previous();
	String getSourceName();
	boolean isConnected();
	boolean isAvailable();
	boolean togglePlayPause();
	ConnectionState getConnectionState();
	int getState();
	int getSignal();
	boolean isReady();

}
