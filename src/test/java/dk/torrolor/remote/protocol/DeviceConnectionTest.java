/*
 * Runs the app's protocol classes over real TCP on the LAN address and checks what reaches the
 * device callbacks. The other end is either a DeviceStandIn server or a socket the test writes to
 * by hand. The listener records the chosen device and the failure and close flags. A Proxy
 * recorder stores each callback's latest arguments under a key, and await polls all of these while
 * idling Robolectric's main looper. tearDown stops the connection and the server, so the next test
 * starts with neither.
 */
package dk.torrolor.remote.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceRegistry;
import dk.torrolor.remote.protocol.Device.DeviceCallback;
import dk.torrolor.remote.protocol.Device.DiscState;
import dk.torrolor.remote.protocol.Device.InputSource;
import dk.torrolor.remote.protocol.DeviceControl.Zone;
import dk.torrolor.remote.receiver.CdDevice;
import dk.torrolor.remote.receiver.P1Receiver;
import dk.torrolor.remote.receiver.P200Device;
import dk.torrolor.remote.receiver.QueuedDevice;
import dk.torrolor.remote.receiver.TdaiDevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

/**
 * Connection, DeviceFactory and the receiver models against the device stand-in, joined as
 * DeviceDiscovery joins them: the selected device gets the connection, the activity and a callback,
 * then initialize() sends its first queries.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {
    /**
     * Matches the address that DeviceStandIn.start binds when the standin.address property is
     * unset, so the app dials where the server listens.
     */
    private static final String LAN = "10.77.0.1";
    // Fixed ports below the kernel's ephemeral range (32768 up), which other sockets of the JVM draw from.
    private static int nextPort = 31000;

    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    /**
     * Written from whatever thread delivers callbacks and read by await on the test thread. Each
     * key keeps only its latest call's arguments, so a test that needs a fresh reply removes the
     * key first.
     */
    private final Map<String, Object[]> reported = new ConcurrentHashMap<>();
    private final DeviceCallback recorder = recorder(reported);
    private final AtomicReference<Device> selected = new AtomicReference<>();
    private final AtomicBoolean failed = new AtomicBoolean();
    private final AtomicBoolean closed = new AtomicBoolean();
    private DeviceStandIn standIn;
    private Connection connection;

    /** Records each callback by name, zone and input source, e.g. "onVolumeChanged:ZONE1". */
    static DeviceCallback recorder(Map<String, Object[]> into) {
        return (DeviceCallback) Proxy.newProxyInstance(DeviceCallback.class.getClassLoader(),
                new Class<?>[]{DeviceCallback.class}, (proxy, method, args) -> {
                    // equals and hashCode go by identity, so an equality check such as isCallback
                    // matches only this proxy.
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    StringBuilder key = new StringBuilder(method.getName());
                    // Methods without arguments get null, which is treated as an empty array. Zone
                    // and InputSource arguments join the key in argument order, so one method
                    // keeps a separate entry per zone and source, e.g.
                    // "onSelectionChanged:INPUT:ZONE1".
                    for (Object a : args == null ? new Object[0] : args)
                        if (a instanceof Zone || a instanceof InputSource)
                            key.append(':').append(a);
                    into.put(key.toString(), args == null ? new Object[0] : args);
                    return null;
                });
    }

    private final Connection.ConnectionListener listener = new Connection.ConnectionListener() {
        @Override
        public void onFailed() {
            failed.set(true);
        }

        @Override
        public void onDeviceSelected(Device device, Connection c) {
            // The connection is set before selected, so once await sees the device it already has
            // its connection.
            device.setConnection(c);
            selected.set(device);
        }

        @Override
        public void onClosed() {
            closed.set(true);
        }
    };

    /**
     * Polls every 20 ms for up to 15 s. Robolectric runs work posted to the main looper only when
     * the looper is idled, so each round idles it first. Without this, reports delivered through
     * the main thread would never arrive.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Object[] awaitReport(String key) throws InterruptedException {
        await(key, () -> reported.containsKey(key));
        return reported.get(key);
    }

    /** Waits until the report under key holds the value at the given argument position. */
    private void awaitValue(String key, int arg, Object value) throws InterruptedException {
        // value must not be null, since equals is called on it. arg indexes the recorded
        // arguments.
        await(key + "=" + value, () -> reported.containsKey(key) && value.equals(reported.get(key)[arg]));
    }

    private Device connect(String model) throws Exception {
        // nextPort is static, so each connect in the JVM takes a port no earlier test used.
        int port = nextPort++;
        // serial false puts the device on IP, which DeviceStandIn starts with its main zone on. A
        // serial device would stay silent in standby.
        standIn = DeviceStandIn.start(model + "-" + port, model, port, false);
        connection = Connection.open(new ServiceAddress(LAN, port), listener, activity);
        // The wait also ends on failure, so a refused model fails at assertNotNull instead of
        // running out the timeout.
        await("device selection", () -> selected.get() != null || failed.get());
        Device device = selected.get();
        assertNotNull("no device selected for " + model, device);
        device.setActivity(activity);
        // The recorder is added before initialize, so the replies to the first queries are
        // recorded.
        device.addCallback(recorder);
        device.initialize();
        return device;
    }

    @After
    public void tearDown() {
        // Also called partway through huAndTdaiDeliverTheirInputLists. DeviceStandIn.stop returns
        // at once on a closed server, so the repeat call at the end does nothing there.
        if (connection != null)
            connection.stop();
        if (standIn != null)
            standIn.stop();
    }

    @Test
    public void discoveryResolvesTheStandInsAddressPortAndTxt() throws Exception {
        // A fixed port is enough because mDNS finds the device. serial true is what makes the TXT
        // record read SERIAL.
        standIn = DeviceStandIn.start("Cinema", "P1", 32000, true);
        ActivityController<MyActivity> app = Robolectric.buildActivity(MyActivity.class).setup();
        try {
            // Checks the singleton, then its registry, then a found service, in that order, so no
            // call is made on null.
            await("discovery", () -> DeviceDiscovery.getInstance() != null
                    && DeviceDiscovery.getInstance().getDiscoverer() != null
                    && DeviceDiscovery.getInstance().getDiscoverer().size() > 0);
            ServiceRegistry found = DeviceDiscovery.getInstance().getDiscoverer();
            assertEquals("Cinema", found.get(0).getName());
            ServiceAddress address = found.getService(found.get(0));
            assertEquals(LAN, address.getCurrentAddress().getHostAddress());
            assertEquals(32000, address.getPort());
            assertEquals("P1", address.getTxtRecords().get("device"));
            assertEquals("SERIAL", address.getTxtRecords().get("interface"));
        } finally {
            // In finally, so the activity is torn down even when an assertion fails.
            app.pause().stop().destroy();
        }
    }

    @Test
    public void p1ReportsItsStateAndFollowsCommands() throws Exception {
        Device device = connect("P1");
        // The class is chosen from the model the device names itself as.
        assertSame(P1Receiver.class, device.getClass());

        SparseArray<?> inputs = (SparseArray<?>) awaitReport("onOptionsChanged:INPUT:ZONE1")[1];
        int selection = (Integer) awaitReport("onSelectionChanged:INPUT:ZONE1")[1];
        assertTrue(inputs.size() > 1);
        // A selection reply after the list is complete leaves the list's names in place.
        assertNotNull(inputs.get(selection));

        // The queried values become the baselines that the commands below are measured against.
        device.queryPower(Zone.ZONE1);
        device.queryVolume(Zone.ZONE1);
        device.queryMute(Zone.ZONE1);
        boolean on = (Boolean) awaitReport("onPowerChanged:ZONE1")[0];
        int volume = (Integer) awaitReport("onVolumeChanged:ZONE1")[0];
        boolean muted = (Boolean) awaitReport("onMuteChanged:ZONE1")[0];

        if (!on) {
            device.setPower(true, Zone.ZONE1);
            awaitValue("onPowerChanged:ZONE1", 0, true);
        }
        device.setVolume(3, Zone.ZONE1);
        // Only a rise above the baseline is asserted, not its size.
        await("volume step", () -> (Integer) reported.get("onVolumeChanged:ZONE1")[0] > volume);
        device.mute(Zone.ZONE1);
        // Mute toggles, so the expected state is the opposite of the queried one.
        awaitValue("onMuteChanged:ZONE1", 0, !muted);

        // Picks a key other than the selected one: the first key, or the second when the selected
        // key is first. For example, keys 1,2,3,4 with 1 selected give 2. Index 1 exists because
        // inputs.size() > 1 was asserted.
        int other = inputs.keyAt(inputs.indexOfKey(selection) == 0 ? 1 : 0);
        device.onSourceChanged(InputSource.INPUT, other, Zone.ZONE1);
        awaitValue("onSelectionChanged:INPUT:ZONE1", 1, other);
        // inputs is the list object reported earlier, and it must still name the newly selected
        // input.
        assertNotNull(inputs.get(other));

        ((Device.DeviceTuner) device).setLipsyncDelay(60);
        ((Device.DeviceTuner) device).queryLipsync();
        awaitValue("onLipsyncChanged", 0, 60);
    }

    @Test
    public void p200ReportsDtsAndMultiViewToEveryRegisteredCallback() throws Exception {
        Device device = connect("P200");
        assertSame(P200Device.class, device.getClass());
        P200Device p200 = (P200Device) device;

        // A screen adds its own callback beside the player's and removes it again.
        Map<String, Object[]> screen = new ConcurrentHashMap<>();
        // A second recorder with its own map shows which callbacks each report reaches.
        DeviceCallback screenCallback = recorder(screen);
        device.addCallback(screenCallback);

        // DTS dialog is available while the input carries DTS.
        SparseArray<?> inputs = (SparseArray<?>) awaitReport("onOptionsChanged:INPUT:ZONE1")[1];
        // Selects one input after another until DTS dialog is available. The old report is removed
        // first, so awaitReport waits for this selection's reply rather than a stale one. If no
        // input carries DTS, the await below times out.
        for (int i = 0; i < inputs.size() && !p200.isDtsDialogAvailable(); i++) {
            reported.remove("setDtsDialogAvailable");
            device.onSourceChanged(InputSource.INPUT, inputs.keyAt(i), Zone.ZONE1);
            awaitReport("setDtsDialogAvailable");
        }
        awaitValue("setDtsDialogAvailable", 0, true);
        p200.queryDtsDialog();
        int dts = (Integer) awaitReport("setDtsDialogValue")[0];
        p200.dtsDialogUp();
        await("DTS step", () -> (Integer) reported.get("setDtsDialogValue")[0] > dts);
        // The step reached the screen's callback as well as the player's.
        assertTrue(screen.containsKey("setDtsDialogValue"));

        device.removeCallback(screenCallback);
        assertTrue(device.isCallback(recorder));
        assertFalse(device.isCallback(screenCallback));

        // Sent after screenCallback was removed, so only the recorder should see it, as the last
        // assertion checks.
        p200.setMultiView(2);
        awaitValue("setMultiView", 0, 2);
        p200.queryMultiViewSource();
        assertEquals(4, ((String[]) awaitReport("setMultiViewSources")[0]).length);
        assertFalse(screen.containsKey("setMultiView"));
    }

    @Test
    public void sp1ReportsItsDiscAndPlays() throws Exception {
        Device device = connect("SP1");
        assertSame(CdDevice.class, device.getClass());
        assertTrue(device.canReceive());

        device.setPower(true, Zone.ZONE1);
        awaitValue("onPowerChanged:ZONE1", 0, true);
        device.play();
        awaitValue("setDiscState", 0, DiscState.PLAY);
        int track = (Integer) awaitReport("setTrack")[0];
        assertTrue(track >= 1);
        int elapsed = (Integer) awaitReport("setElapsedTime")[0];
        // Elapsed time moves on the player's own clock, about once a second.
        await("time to advance", () -> (Integer) reported.get("setElapsedTime")[0] > elapsed);
        // Expects track + 1, so the player must be neither on its last track nor in random order.
        device.nextTrack();
        awaitValue("setTrack", 0, track + 1);
    }

    @Test
    public void huAndTdaiDeliverTheirInputLists() throws Exception {
        Device hu = connect("HU");
        assertSame(QueuedDevice.class, hu.getClass());
        // The finished SRCNAME list reaches QueuedDevice's own list handling.
        assertTrue(((SparseArray<?>) awaitReport("onOptionsChanged:INPUT:ZONE1")[1]).size() > 0);
        // Resets the shared state between the two devices. Otherwise the second connect would find
        // the HU already selected, and its old reports would satisfy the waits.
        tearDown();
        reported.clear();
        selected.set(null);

        Device tdai = connect("TDAI-1120");
        assertSame(TdaiDevice.class, tdai.getClass());
        SparseArray<?> inputs = (SparseArray<?>) awaitReport("onOptionsChanged:INPUT:ZONE1")[1];
        int other = inputs.keyAt(inputs.size() - 1);
        tdai.onSourceChanged(InputSource.INPUT, other, Zone.ZONE1);
        awaitValue("onSelectionChanged:INPUT:ZONE1", 1, other);
    }

    @Test
    public void huAsksItsNextQueryOnlyOnceTheLastIsAnswered() throws Exception {
        // A device slower than the stand-in: it names itself and leaves the HU's first query unanswered.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName(LAN))) {
            // Port 0 takes a free port. With a backlog of 1, the connection can complete before
            // accept is called.
            connection = Connection.open(new ServiceAddress(LAN, slow.getLocalPort()), listener, activity);
            try (Socket peer = slow.accept()) {
                // Only the DEVICE reply is sent, so the HU is chosen and all of its later queries
                // go unanswered.
                peer.getOutputStream().write("!DEVICE(HU)\r\n".getBytes(StandardCharsets.UTF_8));
                await("device selection", () -> selected.get() != null);
                selected.get().setActivity(activity);
                selected.get().addCallback(recorder);
                selected.get().initialize();
                BufferedReader sent = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                peer.setSoTimeout(15000);
                // Lines sent before the SRCNAME(0) query are skipped, and the 15 s timeout bounds
                // the wait for it.
                while (!sent.readLine().equals("!SRCNAME(0)?"))
                    ;
                // Nothing more goes out until its reply, or its timeout after 5 s.
                peer.setSoTimeout(1500);
                // 1.5 s with no line, well inside the 5 s timeout, shows that the next query is
                // held back.
                assertThrows(SocketTimeoutException.class, sent::readLine);
            }
        }
    }

    @Test
    public void failuresAndDropsAreReported() throws Exception {
        // Nothing listens on this port.
        int port;
        // The port is bound and then released, so nothing listens there when open dials it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(LAN))) {
            port = probe.getLocalPort();
        }
        connection = Connection.open(new ServiceAddress(LAN, port), listener, activity);
        await("connect failure", failed::get);
        assertNull(selected.get());

        // A model the app does not know is refused, and the SRC reply to the same probe does not
        // fall back to P1.
        failed.set(false);
        try (ServerSocket unknown = new ServerSocket(0, 1, InetAddress.getByName(LAN))) {
            connection = Connection.open(new ServiceAddress(LAN, unknown.getLocalPort()), listener, activity);
            try (Socket peer = unknown.accept()) {
                OutputStream out = peer.getOutputStream();
                // Both lines go in one write, so the SRC reply arrives right behind the DEVICE
                // reply.
                out.write("!DEVICE(X9)\r\n!SRC(1)\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                await("unknown model refused", failed::get);
                // Gives a late selection time to happen before asserting that none did.
                Thread.sleep(300);
                assertNull(selected.get());
            }
        }

        closed.set(false);
        failed.set(false);
        connect("P1");
        // Stopping the server closes its client sockets, and the connection must report that
        // through onClosed.
        standIn.stop();
        await("drop", closed::get);
    }
}
