/*
 * Runs one connection per connect() call on a new thread: the socket opens with a 5 s timeout,
 * onConnected runs, and a loop then reads into a single 8192-byte buffer and passes it to onData
 * until end of stream or an error. stop() sets a flag that the thread checks at each exit, so no
 * onError or onDisconnected is reported after it. write() may be called from any thread once the
 * socket field is set and serialises writes on writeLock.
 */
package dk.torrolor.remote.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP client for one endpoint. connect() opens the socket on a thread of its own, which then
 * reads until the socket closes and hands each chunk to onData. Bytes that onData leaves in the
 * buffer are kept in front of the next chunk.
 */
public abstract class BaseSocket {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    private final InetSocketAddress endpoint;
    /**
     * Set only after connect succeeds; volatile so that write, stop and isConnected on other
     * threads see it.
     */
    private volatile Socket socket;
    private volatile boolean stopped = false;
    // Its own lock, so a blocked write never holds up a subclass's synchronized onData.
    private final Object writeLock = new Object();

    public BaseSocket(InetSocketAddress endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Returns at once. A failed connect ends in onError; a connection that closes after
     * onConnected ends in onDisconnected, unless stop() closed it.
     */
    public void connect() {
        new Thread(this::run, "BaseSocket:" + endpoint).start();
    }

    private void run() {
        Socket s = new Socket();
        try {
            s.connect(endpoint, CONNECT_TIMEOUT_MS);
            socket = s;
            // Checked after publishing the socket, to cover a stop() that ran while connect was
            // still blocked and found no socket to close.
            if (stopped) {
                s.close();
                return;
            }
            onConnected();
        } catch (IOException | InterruptedException e) {
            close(s);
            if (!stopped)
                onError(e);
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        try {
            InputStream in = s.getInputStream();
            int n;
            // Each read lands after the bytes onData left and fills only the free space; onData
            // must consume something before the buffer fills, since a full buffer means a read
            // length of 0, read returns 0 and the loop ends as if the stream had closed.
            while ((n = in.read(buffer.array(), buffer.position(), buffer.remaining())) > 0) {
                buffer.position(buffer.position() + n);
                // flip exposes everything from the start, leftovers included; compact then moves
                // what onData left to the front.
                buffer.flip();
                onData(buffer);
                buffer.compact();
            }
        } catch (IOException e) {
            // After stop() the exception is the expected result of closing the socket under the
            // blocking read, so it is not logged.
            if (!stopped)
                logger.debug("Read from {} ended: {}", endpoint, e.toString());
        }
        close(s);
        if (!stopped)
            onDisconnected();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public void write(String data) throws IOException {
        Socket s = socket;
        if (s == null || s.isClosed())
            throw new IOException("Not connected to " + endpoint);
        OutputStream out = s.getOutputStream();
        // Only the write and flush are serialised, so two callers' strings never interleave on the
        // stream.
        synchronized (writeLock) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /**
     * Closes the socket; no onDisconnected follows.
     */
    public void stop() {
        stopped = true;
        Socket s = socket;
        if (s != null)
            close(s);
    }

    public String describeEndpoint() {
        return endpoint.toString();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    protected abstract void onConnected() throws IOException, InterruptedException;

    protected abstract void onDisconnected();

    protected abstract void onData(ByteBuffer data);

    protected abstract void onError(Exception e);
}
