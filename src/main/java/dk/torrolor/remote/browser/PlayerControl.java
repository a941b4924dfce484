/*
 * Commands a remote player browser offers: connecting, key queries, row browsing, messages and
 * alerts, playback and navigation, each reporting success as a boolean or a value. DemoBrowser
 * implements it offline, with connect and disconnect setting the state that its playback commands
 * check before acting.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ConnectionState;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;
import com.valnovia.remotebrowser.RowEntryVector;

public interface PlayerControl {
	boolean connect(String host, int port);
	boolean disconnect(boolean force, boolean attemptReconnect);
	String get(String queryKey);
	RowEntryVector getRows(int index, int numRows);
	boolean confirmMessage(Message message);
	boolean closeAlert(Alert alert);
	boolean getMessage(Message message);
	boolean getAlert(Alert alert);
	boolean search(int index, String query);
	boolean browseItem(int index);
	boolean setRepeatMode(RepeatMode repeatMode);
	boolean setRandomMode(RandomMode randomMode);
	boolean playPath(String path);
	boolean playItem(int index);
	boolean setPosition(int position);
	boolean next();
	boolean previous();
	String getCurrentTitle();
	boolean goHome();
	boolean browseParent();
	boolean togglePlayPause();
	ConnectionState getConnectionState();
	int getCurrentDepth();
	int getNumItems();
	boolean refresh();

}
