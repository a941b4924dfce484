/*
 * Runs a receive thread and a send thread for one socket. The receive thread drains receiveQueue
 * into the LineHandler, retrying a line the handler refuses. The send thread polls sendQueue and
 * writes each string to the owner socket. The threads are built in the constructor but start only
 * in start(), so setLineHandler must come first. stop() only clears running, and each thread
 * leaves after its current one-second poll. While paused, silence on the receive side triggers
 * wake-up and identify probes.
 */
package dk.torrolor.remote.protocol;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receive and send threads of a connection
 */
public class Transport
{
    public interface LineHandler
    {
        boolean handleLine(String msg) throws InterruptedException;
    }

    private BaseSocket owner;
    private LineHandler connection;
    private String name;
    private Thread receiveThread;
    private Thread sendThread;
    /**
     * Volatile because stop() is called from other threads while both loops read the flag.
     */
    private volatile boolean running = true;
    private volatile boolean paused = false;
    private LinkedBlockingQueue<String> receiveQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<String> sendQueue = new LinkedBlockingQueue<>();

    private Logger logger = LoggerFactory.getLogger(Transport.class);

    public Transport(BaseSocket owner, String name)
    {
        this.owner = owner;
        this.name = name;
        startThreads();
    }

    private void startThreads()
    {
        receiveThread = new Thread("ConnectionThreads#Recv:" + name) {
            @Override
            public void run()
            {
                String msg = null;
                // Counts silent polls while paused, and lines that arrive do not reset it. It
                // climbs 1000, 2000, 3000, then sends the power-on nudge and drops to -1. From
                // there it falls by 1000 per silent poll, and at -5001 it re-sends the identify
                // probe and returns to -1. So after the first nudge, the probe goes out every
                // fifth silent poll.
                int needTimeout = 0;
                while (running)
                {
                    try
                    {
                        if (msg != null)
                        {
                            // A refused line stays in msg and is offered again at the top of the
                            // next pass, before anything new is polled.
                            if (!connection.handleLine(msg))
                                continue;
                            msg = null;
                        }
                        msg = receiveQueue.poll(1000, TimeUnit.MILLISECONDS);
                        if (msg != null)
                        {
                            if (!connection.handleLine(msg))
                                continue;
                            msg = null;
                        } else if (running && paused)
                        {
                            if (needTimeout >= 0)
                            {
                                needTimeout += 1000;
                                if (needTimeout < 3000)
                                    continue;
                                // Communication gone silent, nudge it.
                                send("!POWERONMAIN\r\n");
                                needTimeout = -1;
                            } else {
                                needTimeout -= 1000;
                                if (needTimeout > -5000)
                                    continue;
                                // Still silent, reset it.
                                send("!DEVICE?\r\n!SRC?\r\n");
                                needTimeout = -1;
                            }
                        }
                    } catch (InterruptedException e)
                    {
                        logger.warn("RecvThread interrupted.", e);
                        return;
                    }
                }
            }
        };

        sendThread = new Thread("ConnectionThreads#Send:" + name) {
            @Override
            public void run()
            {
                while (running)
                {
                    try
                    {
                        String msg = sendQueue.poll(1000, TimeUnit.MILLISECONDS);
                        if (msg != null)
                            owner.write(msg);
                    } catch (InterruptedException e) {
                        logger.warn("SendThread interrupted.", e);
                        try
                        {
                            // An interrupt stops the whole socket.
                            owner.stop();
                        } catch (Exception ioe)
                        {
                            logger.warn("Send instant stop failed.", ioe);
                        }
                        break;
                    }
                    catch (IOException e)
                    {
                        // A failed write ends only this thread; running stays true and the receive
                        // thread goes on.
                        logger.warn("SendThread: write failed, {}", e.toString());
                        break;
                    }
                }
            }
        };
    }

    public BlockingQueue<String> getReceiveQueue()
    {
        return receiveQueue;
    }

    public void start()
    {
        receiveThread.start();
        sendThread.start();
    }

    public void stop()
    {
        running = false;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void setLineHandler(LineHandler h)
    {
        connection = h;
    }

    public void send(String msg)
    {
        // Both queues are unbounded LinkedBlockingQueues, so offer fails only at Integer.MAX_VALUE
        // entries.
        if (!sendQueue.offer(msg))
        {
            logger.warn("Send queue full.");
            try
            {
                sendQueue.put(msg);
            } catch (InterruptedException ignored)
            {
                logger.error("Send queue full wait interrupted!", ignored);
            }
        }

    }
}
