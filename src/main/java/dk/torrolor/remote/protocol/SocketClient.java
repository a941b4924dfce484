package dk.torrolor.remote.protocol;

import java.nio.ByteBuffer;

import dk.torrolor.remote.PlaybackCallback;

/**
 * Each hook throws AbstractMethodError, so a subclass must override every hook it can reach, and
 * implement handleLine and onStatus.
 * describeEndpoint throws NullPointerException.
 */
public abstract class SocketClient extends BaseSocket implements Transport.LineHandler, PlaybackCallback {
    protected SocketClient() {
        super(null);
    }

    protected void onError(Exception error) {
        throw new AbstractMethodError();
    }

    protected void onData(ByteBuffer data) {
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
