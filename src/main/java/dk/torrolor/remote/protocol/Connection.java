/*
 * Connects to a service endpoint found by discovery and turns its text replies into calls on a
 * protocol device. On connect it builds a Transport, whose threads do the receiving and sending,
 * and a MessageDecoder that feeds complete lines into the transport's receive queue. It then
 * writes a DEVICE and SRC probe. Before a device is chosen, those replies pick one through
 * DeviceFactory. After that, each line goes to the device's onResponse, but only once
 * handlingEnabled is set. Serial mode comes from the discovery TXT records and a stored
 * preference, and it starts the transport paused. The listener is told of failure, of the chosen
 * device and of closing.
 */
package dk.torrolor.remote.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dk.torrolor.remote.PlaybackCallback;
import dk.torrolor.remote.discovery.ServiceAddress;

/**
 * Connection to a device service. Parses incoming lines and hands them to the detected device.
 */
public class Connection extends BaseSocket implements Transport.LineHandler, PlaybackCallback
{
    public interface ConnectionListener
    {
        void onFailed();
        void onDeviceSelected(Device device, Connection connection);
        void onClosed();
    }

    private ConnectionListener listener;
    private Device currentDevice = null;
    /**
     * The receive thread reads this and other threads set it, so it is volatile. While it is
     * false, lines for a chosen device are held back and retried.
     */
    private volatile boolean handlingEnabled = false;
    private ServiceAddress endpoint;
    /**
     * It is -1 until isSerialMode first runs, then 1 for serial and 0 otherwise. It is not
     * recomputed for the life of this connection.
     */
    private int cachedMode = -1;
    /**
     * Set when DEVICE named a model this app does not know, so the SRC reply to the same probe
     * does not fall back to P1.
     */
    private boolean deviceRejected = false;
    private Context context;
    private SocketClient sideChannel;

    private Transport transport;
    private MessageDecoder decoder;

    private Connection(final ConnectionListener listener, ServiceAddress serviceAddress, Context context)
    {
        super(new InetSocketAddress(serviceAddress.getCurrentAddress(), serviceAddress.getPort()));
        this.listener = listener;
        endpoint = serviceAddress;
        this.context = context;
    }

    /**
     * The connection is returned even when connect throws, after the listener has had onFailed, so
     * callers get an object either way.
     */
    static Connection open(ServiceAddress serviceAddress, ConnectionListener listener, Context context)
    {
        Connection c = new Connection(listener, serviceAddress, context);
        try
        {
            // Keeps the IOException handler below reachable for the compiler.
            if (false)
                throw (IOException) null;
            c.connect();
            c.logger.debug("Connection started");
        } catch (IOException e)
        {
            c.logger.error("Resolve failed.");
            listener.onFailed();
        }
        return c;
    }

    /**
     * Groups are the prefix character, the name, the argument in parentheses, a trailing "!" and a
     * quoted text. For example, !VOL(12) gives "!", "VOL", "12", "" and null.
     */
    private Pattern messagePattern = Pattern.compile("([!#])(.+?)(?:\\((.*?)\\))?(!?)(?:\"(.+?)\")?$");

    private void stopSideChannel()
    {
        if (sideChannel != null)
        {
            try
            {
                sideChannel.stop();
            } catch (Exception e)
            {
                logger.warn("Shutting down side channel failed.", e);
            } finally
            {
                sideChannel = null;
            }
        }
    }

    @Override
    public void onStatus(String s)
    {
        // This goes through the send queue, so the write happens on the transport's send thread,
        // not on the caller's.
        transport.send(s);
    }

    @Override
    public void onConnected() throws IOException, InterruptedException
    {
        logger.debug("Connected");
        // A new transport and decoder are built on every connect. The decoder puts whole lines
        // into this transport's receive queue, and the receive thread passes them to handleLine.
        transport = new Transport(this, describeEndpoint().toString());
        decoder = new MessageDecoder(transport.getReceiveQueue());
        // In serial mode the receive thread starts paused, so silence sets off its nudge and
        // re-probe messages until selectDevice unpauses it.
        transport.setPaused(isSerialMode());
        transport.setLineHandler(this);
        transport.start();
        // This asks the peer to identify itself, and handleMessage turns the replies into
        // selectDevice calls. It is written directly rather than through the send queue.
        String initialWrite = "!DEVICE?\r\n!SRC?\r\n";
        try
        {
            write(initialWrite);
        } catch (IOException e)
        {
            logger.warn("Exception on initial write!");
            throw e;
        }
        if (logger.isDebugEnabled())
            logger.debug("Receiver spawned, wrote {}", initialWrite.replace("\r\n", " "));
    }

    @Override
    public void onDisconnected()
    {
        logger.debug("onDisconnect called.");
        // The device is notified first and cleared only after the listener runs, so hasDevice
        // still returns true inside onClosed.
        if (currentDevice != null)
            currentDevice.onConnectionClosed();
        stopSideChannel();
        listener.onClosed();
        currentDevice = null;
        if (transport != null)
            transport.stop();
    }

    /**
     * Returns the upper-cased "interface" TXT record, or null when there are no TXT records or no
     * such entry.
     */
    public String getInterfaceName()
    {
        Map<String, String> txtRecords = endpoint.getTxtRecords();
        String serialType = null;
        if (txtRecords != null)
        {
            serialType = txtRecords.get("interface");
            if (serialType != null)
                serialType = serialType.toUpperCase();
        }
        return serialType;
    }

    public boolean hasSideChannel()
    {
        return sideChannel != null;
    }

    public boolean hasDevice() {
        return currentDevice != null;
    }

    public boolean isSerialMode()
    {
        if (cachedMode >=0)
            return cachedMode == 1;
        // The stored TPO value is the default, or false if none is stored. Only a TXT device of P1
        // changes it: interface IP forces false, and SERIAL uses the stored value or true. For
        // example, device=p1 and interface=serial with nothing stored gives true, and cachedMode
        // becomes 1.
        SharedPreferences settings = context.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
        final String IDENTIFY_P1P2_TOPO = "TPO";
        final String DEVICE = "device";
        boolean tpoDefault = settings.getBoolean(IDENTIFY_P1P2_TOPO, false);
        boolean serial = tpoDefault;
        Map<String, String> txtRecords = endpoint.getTxtRecords();
        if (txtRecords != null)
        {
            String device = txtRecords.get(DEVICE);
            if (device != null)
                device = device.toUpperCase();
            if ("P1".equals(device))
            {
                String interf = getInterfaceName();
                if ("IP".equals(interf))
                    serial = false;
                else if ("SERIAL".equals(interf))
                    serial = settings.getBoolean(IDENTIFY_P1P2_TOPO, true);
                else
                    serial = tpoDefault;
            }
        }
        cachedMode = serial ? 1 : 0;
        return serial;
    }

    public void saveTpoDefault()
    {
        // Note if in serial mode, unless a preference is already stored.
        final SharedPreferences settings = context.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
        // Calling isSerialMode here can fill cachedMode as a side effect.
        if (!settings.contains("TPO") && isSerialMode())
            settings.edit().putBoolean("TPO", true).commit();
    }

    @Override
    public void stop()
    {
        stopSideChannel();
        super.stop();
        // A stopped socket reports no onDisconnected, so the threads are stopped here.
        if (transport != null)
            transport.stop();
    }

    @Override
    public synchronized void onData(ByteBuffer buf)
    {
        // Being synchronized keeps two onData calls from interleaving in the decoder's shared
        // builder and char buffer.
        decoder.decode(buf);
    }

    @Override
    public boolean handleLine(String line) throws InterruptedException
    {
        return handleMessage(line, null);
    }

    private void selectDevice(String deviceName)
    {
        // This is null when none of the comma-separated names is registered.
        currentDevice = DeviceFactory.create(deviceName);
        if (currentDevice == null) {
            deviceRejected = true;
            listener.onFailed();
        }
        else {
            // Unpausing ends the receive thread's silence nudges for this connection.
            transport.setPaused(false);
            // If the device does not take the connection itself, the listener is handed the device
            // and this connection.
            if (!currentDevice.acceptConnection(this))
                listener.onDeviceSelected(currentDevice, this);
        }
    }

    public boolean handleMessage(String msg, String pathPrefix) throws InterruptedException
    {
        Matcher m = messagePattern.matcher(msg);
        if (!m.find())
        {
            logger.warn("Got invalid message: \"{}\"", msg);
        } else if (!"#".equals(m.group(1)))
        {
            // Returning false after the 100 ms sleep makes the receive thread retry this same
            // line, so replies wait until setHandlingEnabled(true).
            if (currentDevice != null && !handlingEnabled)
            {
                Thread.sleep(100);
                return false;
            }
            if (currentDevice != null)
            {
                // With a prefix, the name is appended to it unchanged; for example, prefix "A" and
                // name "VOL" give "AVOL".
                final String path = (pathPrefix != null ? (pathPrefix + m.group(2)) : m.group(2));
                currentDevice.onResponse(path, m.group(3), "!".equals(m.group(4)), m.group(5));
            } else {
                // With no device yet, only identification replies count. DEVICE chooses by its
                // argument, and SRC or P1 fall back to the P1 device.
                if ("DEVICE".equals(m.group(2)))
                    selectDevice(m.group(3));
                else if (("SRC".equals(m.group(2)) || "P1".equals(m.group(2))) && !deviceRejected)
                    selectDevice("P1");
                else
                    logger.warn("Got unwanted response: \"{}\"", msg);
            }
        }
        // Invalid lines and "#" lines also return true, so they are dropped rather than retried.
        return true;
    }

    public void setHandlingEnabled(boolean enabled)
    {
        logger.debug("setHandlingEnabled={}", enabled);
        handlingEnabled = enabled;
    }

    @Override
    public void onError(Exception e)
    {
        logger.error("Connect failed.", e);
        // transport is still null when the failure comes before onConnected.
        listener.onFailed();
        if (transport != null)
            transport.stop();
    }

}
