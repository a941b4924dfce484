package dk.torrolor.remote.protocol;

import java.nio.ByteBuffer;

import dk.torrolor.remote.PlaybackCallback;

/**
 * Each hook throws AbstractMethodError, so a subclass must override every hook it can reach.
 * describeEndpoint throws NullPointerException.
 */
public class SocketClient extends SocketBase implements LineReader.LineHandler, PlaybackCallback {
    protected SocketClient() {
        super(null);
    }

    protected void onError(Exception error) {
        throw new AbstractMethodError();
    }

    protected void onMessage(ByteBuffer data) {
        throw new AbstractMethodError();
    }

    protected void onConnected() {
        throw new AbstractMethodError();
    }

    protected void onDisconnected() {
        throw new AbstractMethodError();
    }

    public String describeEndpoint() {
        throw null;
    }
}
