package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

/**
 * Stands in for a receiver or CD player on the LAN, which the app remote-controls and which can't be had here.
 * It speaks the device side of the app's text protocol over TCP, as the app's receiver classes send and parse
 * it: commands "!CMD" split on \r or \n, replies "!NAME(args)\r\n". It keeps the device's state and computes
 * every reply from it, pushes the changed state after every set command, and announces itself by mDNS as
 * _slactrl._tcp.local. (TXT device=MODEL, interface=IP|SERIAL) on the LAN address of the network namespace
 * (system property standin.address, default 10.77.0.1). It shares no code with the app.
 * Models: P1; P200, P300, P100, HEADUNIT; SP1 (a CD player with a disc); HU; TDAI-1120 (any TDAI...).
 * Run: java standin.DeviceStandIn MODEL PORT [SERIAL] [NAME], inside the namespace (see README).
 */
public final class DeviceStandIn {

    private enum Family { P1, P200, CD, TDAI }

    private static final String TYPE = "_slactrl._tcp.local.";
    private static final Pattern COMMAND = Pattern.compile("!?([^()?]+)(?:\\((.*)\\))?(\\?)?");

    // Zone-1 inputs: key, name, stream type (0 none, 1 stream, 2 Spotify), audio in, video in, audio format,
    // video format, in the family's wire form (P1: column/row codes, codec number and channel digits;
    // P200: name-table indices and text; TDAI: the audio status text).
    private static final String[][] P1_INPUTS = {
            {"1", "Blu-ray", "0", "101", "100", "3,3201", "1080p2"},
            {"2", "Satellite", "0", "102", "101", "2,2200", "1080i1"},
            {"3", "CD", "0", "201", "000", "1,0200", "0"},
            {"4", "Network", "1", "301", "000", "1,0200", "0"}};
    private static final String[][] P200_INPUTS = {
            {"0", "Blu-ray", "0", "1", "1", "Dolby TrueHD,7.1", "2160p24"},
            {"1", "TV", "0", "2", "2", "DTS,5.1", "1080i50"},
            {"2", "CD", "0", "3", "0", "PCM,2.0", "No video"},
            {"3", "Network", "1", "4", "0", "PCM,2.0", "No video"},
            {"4", "Spotify", "2", "4", "0", "PCM,2.0", "No video"}};
    private static final String[][] CD_INPUTS = {
            {"0", "CD"}, {"1", "Optical"}, {"2", "Coax"}, {"3", "USB"}, {"4", "Network"}};
    private static final String[][] TDAI_INPUTS = {
            {"0", "Network", "1", "", "", "PCM 44.1 kHz"},
            {"1", "Optical", "0", "", "", "PCM 48 kHz"},
            {"3", "USB", "0", "", "", "PCM 96 kHz"},
            {"8", "CD", "0", "", "", "PCM 44.1 kHz"},
            {"9", "Spotify", "2", "", "", "Ogg Vorbis 320 kbit/s"}};
    // Zone-2 inputs: key, name, stream type, zone-2 audio in, zone-2 video in.
    private static final String[][] ZONE2_INPUTS = {
            {"1", "Follow main", "0", "0", "0"}, {"2", "Network", "1", "1", "1"}, {"3", "CD", "0", "2", "0"}};
    private static final String[][] VOICINGS = {{"0", "Neutral"}, {"1", "Music"}, {"2", "Movie"}, {"3", "Soft"}};
    // Room Perfect: 0 bypass, 1..8 focus positions, 9 global.
    private static final String[][] ROOM_PERFECT = {{"0", "Bypass"}, {"1", "Sofa"}, {"2", "Chair"}, {"9", "Global"}};
    private static final String[][] MODE_CATEGORIES = {{"1", "Movie"}, {"2", "Music"}, {"3", "Stereo"}};
    private static final String[][] AUDIO_MODES = {
            {"1", "Dolby Surround"}, {"2", "DTS Neural:X"}, {"3", "Auro-3D"}, {"4", "Stereo"}, {"5", "Bypass"}};
    private static final int[] DISC = {215, 187, 242, 198, 305};   // track lengths in seconds
    private static final String VERSION = "1.0";

    private static JmDNS mdns;      // one per JVM, shared by every stand-in in it
    private static int running;

    private final String model;
    private final Family family;
    private StreamServer streams;       // the P200 family's streaming side, one per LAN address
    private final boolean serial;
    private final boolean multiView;
    private final ServerSocket server;
    private final ServiceInfo service;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer;
    private final Random random = new Random();

    // State. Lists are keyed by their wire name (SRC, ZSRC, RPVOI, RPFOC, MODECAT, AUDMODE, VOI, RP).
    private final Map<String, TreeMap<Integer, String>> lists = new TreeMap<>();
    private final Map<String, Integer> selected = new TreeMap<>();
    private final Map<Integer, String[]> inputs = new TreeMap<>();
    private final Map<Integer, String[]> zone2Inputs = new TreeMap<>();
    private final boolean[] power = new boolean[2];
    private final int[] volume = {-400, -500};      // tenths of a dB
    private final boolean[] mute = new boolean[2];
    private int lipsync = 40;
    private final int lipsyncMin = 0, lipsyncMax = 500;
    private int dtsDialog = 0;
    private final int standbyLevel = 1;
    private final boolean softwareUpdate = Boolean.getBoolean("standin.swupd");
    private int layout = 0, activePicture = 0;
    private final int[] pictures = new int[4];
    private String cdState, windFrom = "PLAY";
    private int track = 1, elapsed = 0, playMode = 0;

    private DeviceStandIn(String name, String model, int port, boolean serial, InetAddress address)
            throws IOException {
        this.model = model;
        this.family = familyOf(model);
        this.serial = serial;
        this.multiView = model.equals("P200") || model.equals("P300");
        switch (family) {
            case P1, P200 -> {
                addList("SRC", family == Family.P1 ? P1_INPUTS : P200_INPUTS, inputs);
                addList("ZSRC", ZONE2_INPUTS, zone2Inputs);
                addList("RPVOI", VOICINGS, null);
                addList("RPFOC", ROOM_PERFECT, null);
                if (family == Family.P1)
                    addList("MODECAT", MODE_CATEGORIES, null);
                else
                    addList("AUDMODE", AUDIO_MODES, null);
            }
            case CD -> {
                addList("SRC", CD_INPUTS, null);
                addList("VOI", VOICINGS, null);
                addList("RP", ROOM_PERFECT, null);
                selected.put("RP", 9);      // RPSTATUS reports Global, so the app offers no Bypass
            }
            case TDAI -> {
                addList("SRC", TDAI_INPUTS, inputs);
                addList("VOI", VOICINGS, null);
                addList("RP", ROOM_PERFECT, null);
            }
        }
        Integer[] keys = lists.get("SRC").keySet().toArray(new Integer[0]);
        for (int i = 0; i < pictures.length; i++)
            pictures[i] = keys[i % keys.length];
        // A device on a serial bridge is found in standby; one on IP has its main zone on.
        power[0] = !serial;
        cdState = power[0] ? "STOP" : "OFF";

        server = new ServerSocket(port, 50, address);
        service = ServiceInfo.create(TYPE, name, server.getLocalPort(), 0, 0,
                Map.of("device", model, "interface", serial ? "SERIAL" : "IP"));
        timer = family == Family.CD ? Executors.newSingleThreadScheduledExecutor(daemon("standin-disc")) : null;
    }

    /**
     * Starts a device of the given model listening on the namespace's LAN address (system property
     * standin.address, default 10.77.0.1) and announcing itself by mDNS there as _slactrl._tcp.local. under
     * name, with TXT device=MODEL (e.g. P1, SP1, TDAI-1120) and interface=IP or SERIAL.
     */
    public static DeviceStandIn start(String name, String model, int port, boolean serial) throws IOException {
        InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "10.77.0.1"));
        DeviceStandIn device = new DeviceStandIn(name, model, port, serial, address);
        daemon("standin-accept " + name).newThread(device::accept).start();
        if (device.timer != null)
            device.timer.scheduleAtFixedRate(device::tick, 1, 1, TimeUnit.SECONDS);
        // The P200 family also serves streams, on the port the app dials.
        if (device.family == Family.P200)
            device.streams = StreamServer.start(address, 8080);
        synchronized (DeviceStandIn.class) {
            if (mdns == null)
                mdns = JmDNS.create(address, "standin");
            running++;
            mdns.registerService(device.service);
        }
        // Returns once the name is probed (about 3 s): from then on the device answers mDNS queries.
        for (int i = 0; i < 200 && ((ServiceInfoImpl) device.service).isProbing(); i++)
            sleep(50);
        System.err.printf("standin: %s \"%s\" on %s:%d (%s)%n", model, name, address.getHostAddress(),
                device.server.getLocalPort(), serial ? "SERIAL" : "IP");
        return device;
    }

    /** Unregisters from mDNS and closes the server socket and every client: a device that stops answering. */
    public void stop() {
        synchronized (DeviceStandIn.class) {
            if (server.isClosed())
                return;
            try {
                server.close();
            } catch (IOException ignored) {
            }
            if (timer != null)
                timer.shutdownNow();
            if (streams != null)
                streams.stop();
            for (Client c : clients)
                c.close();
            mdns.unregisterService(service);
            if (--running == 0) {
                try {
                    mdns.close();
                } catch (IOException ignored) {
                }
                mdns = null;
            }
        }
    }

    /** Args: MODEL PORT [SERIAL] [NAME]; runs until killed. */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: DeviceStandIn MODEL PORT [SERIAL] [NAME]");
            System.exit(2);
        }
        int i = 2;
        boolean serial = args.length > i && args[i].equalsIgnoreCase("SERIAL");
        if (serial)
            i++;
        String name = args.length > i ? args[i] : args[0] + " stand-in";
        try {
            DeviceStandIn device = start(name, args[0], Integer.parseInt(args[1]), serial);
            Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
            Thread.currentThread().join();
        } catch (IOException e) {
            System.err.println("standin: " + e);
            System.exit(1);
        } catch (InterruptedException ignored) {
        }
    }

    private static Family familyOf(String model) {
        switch (model) {
            case "P1": return Family.P1;
            case "P200": case "P300": case "P100": case "HEADUNIT": return Family.P200;
            case "SP1": case "HU": return Family.CD;
            default:
                if (model.startsWith("TDAI"))
                    return Family.TDAI;
                throw new IllegalArgumentException("Unknown model " + model);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    private void addList(String list, String[][] rows, Map<Integer, String[]> info) {
        TreeMap<Integer, String> names = new TreeMap<>();
        for (String[] row : rows) {
            names.put(Integer.parseInt(row[0]), row[1]);
            if (info != null)
                info.put(Integer.parseInt(row[0]), row);
        }
        lists.put(list, names);
        selected.put(list, names.firstKey());
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                daemon("standin-client").newThread(c).start();
            } catch (IOException e) {
                return;     // closed by stop()
            }
        }
    }

    // ---- commands -------------------------------------------------------------------------------------------

    private synchronized void handle(Client from, String line) {
        Matcher m = COMMAND.matcher(line.trim());
        if (!m.matches())
            return;
        String name = m.group(1).trim(), arg = m.group(2);
        // In standby a device on a serial bridge is silent until it is switched on.
        if (serial && !power[0] && !power[1] && !name.startsWith("POWERON") && !name.equals("ON"))
            return;
        if (m.group(3) != null) {
            List<String> lines = state(name, arg);
            // Every query gets a line of its own name, even one this device has no state for.
            from.send(lines.isEmpty() ? List.of(name + "()") : lines);
            return;
        }
        int n = number(arg);
        int zone = name.startsWith("Z") ? 1 : 0;
        boolean cd = family == Family.CD;
        switch (name) {
            case "POWERONMAIN", "POWEROFFMAIN", "POWERONZONE2", "POWEROFFZONE2" -> {
                setPower(name.endsWith("MAIN") ? 0 : 1, name.startsWith("POWERON"));
                push(family == Family.P200 ? new String[]{"POWER", "POWERZONE2"} : new String[]{"POWER", "ZSRC"});
            }
            case "ON", "OFF" -> {
                setPower(0, name.equals("ON"));
                push(cd ? new String[]{"PWR", "CDSTATE"} : new String[]{"PWR"});
            }
            case "VOL+", "VOL-", "ZVOL+", "ZVOL-", "VOLCH" -> {
                volume[zone] = clamp(volume[zone] + (name.endsWith("-") ? -n : n), -800, 200);
                push(cd ? new String[]{"VOL", "AUDIOSTATUS"} : new String[]{zone == 0 ? "VOL" : "ZVOL"});
            }
            case "MUTE", "ZMUTE" -> {
                mute[zone] = !mute[zone];
                push(name);
            }
            case "SRC", "ZSRC" -> selectInput(name, n);
            case "RPVOI", "MODECAT", "AUDMODE", "VOI", "RP" -> select(name, n);
            case "RPFOC" -> select(cd ? "RP" : "RPFOC", n);
            case "RPBP" -> select("RP", 0);
            case "RPGLOB" -> select("RP", 9);
            case "LIPSYNC" -> {
                lipsync = clamp(n, lipsyncMin, lipsyncMax);
                push("LIPSYNC");
            }
            case "DTSDIALOGUP", "DTSDIALOGDN" -> {
                // Half-dB steps from -6 to +6 dB, in tenths.
                if (dtsAvailable())
                    dtsDialog = clamp(dtsDialog + (name.endsWith("UP") ? 5 : -5), -60, 60);
                push("DTSDIALOG");
            }
            case "MVIEW" -> {
                if (multiView) {
                    layout = clamp(n, 0, 5);
                    if (layout == 0)
                        activePicture = 0;
                    push("MVIEW", "MVIEWACTIVE", "MVIEWSRC");
                }
            }
            case "MVIEWACTIVE" -> {
                if (multiView) {
                    activePicture = layout == 0 ? 0 : clamp(n, 0, pictures.length);
                    push("MVIEWACTIVE");
                }
            }
            case "ENTER" -> push("MVIEWACTIVE");    // confirms the picture chosen, which stays active
            case "SRCBTN" -> {
                // Activates the active picture: its source becomes the main input and multi-view ends.
                if (multiView && layout > 0 && activePicture > 0) {
                    int key = activePicture > 1 ? pictures[activePicture - 1] : selected.get("SRC");
                    layout = activePicture = 0;
                    push("MVIEW", "MVIEWACTIVE");
                    selectInput("SRC", key);
                }
            }
            case "CDPLAY", "CDPAUSE", "CDNEXT", "CDPREV", "CDWIND", "CDREWIND", "CDSTOPWIND", "CDSTOPREWIND",
                 "CDOFF" -> {
                if (cd)
                    transport(name);
            }
            case "CDPLAYMODE" -> {
                playMode = clamp(n, 0, 3);
                push("CDPLAYMODE");
            }
            // Subscribing sends the current values; changes are pushed to every client anyway.
            case "SUBSCRIBE" -> from.send(state("PWR", null));
            case "SUBSCRIBEVOL" -> from.send(state("VOL", null));
            case "CDSUBSCRIBESTATE" -> from.send(state("CDSTATE", null));
            case "CDSUBSCRIBETRACK" -> from.send(lines("CDNOFTRACKS", "CDTRACK"));
            case "CDSUBSCRIBETIME" -> from.send(state("CDTIME", null));
            default -> { }  // VERB(n) and other commands the device takes without a reply
        }
    }

    private void setPower(int zone, boolean on) {
        power[zone] = on;
        if (zone == 0 && family == Family.CD) {
            cdState = on ? "STOP" : "OFF";
            elapsed = 0;
        }
    }

    private void select(String list, int key) {
        if (lists.get(list).containsKey(key))
            selected.put(list, key);
        push(family == Family.CD && list.equals("VOI") ? new String[]{list, "AUDIOSTATUS"} : new String[]{list});
    }

    private void selectInput(String list, int key) {
        boolean ok = lists.get(list).containsKey(key);
        if (ok && list.equals("SRC") && multiView && layout > 0 && activePicture > 1) {
            // With multi-view on, a source goes to the active picture; picture 1 is the main input.
            pictures[activePicture - 1] = key;
            push("MVIEWSRC");
            return;
        }
        if (ok)
            selected.put(list, key);
        if (list.equals("ZSRC"))
            push(family == Family.P200 ? new String[]{"ZSRC", "ZAUDIN", "ZVIDIN", "ZSTREAMTYPE"}
                    : new String[]{"ZSRC", "ZAUDIN", "ZVIDIN"});
        else if (family == Family.P1)
            push("SRC", "AUDIN", "VIDIN", "AUDTYPE", "VIDTYPE");
        else if (family == Family.P200)
            push(multiView ? new String[]{"SRC", "AUDIN", "VIDIN", "AUDTYPE", "VIDTYPE", "STREAMTYPE",
                    "DTSDIALOGAVAILABLE", "MVIEWSRC"} : new String[]{"SRC", "AUDIN", "VIDIN", "AUDTYPE",
                    "VIDTYPE", "STREAMTYPE", "DTSDIALOGAVAILABLE"});
        else if (family == Family.CD)
            push("SRC", "AUDIOSTATUS");
        else
            push("SRC", "STREAMTYPE", "AUDIOSTATUS");
    }

    private boolean dtsAvailable() {
        return family == Family.P200 && input(0)[5].startsWith("DTS");
    }

    /** The current input's row of the table, or null when the device has no such table. */
    private String[] input(int zone) {
        Integer key = selected.get(zone == 0 ? "SRC" : "ZSRC");
        return key == null ? null : (zone == 0 ? inputs : zone2Inputs).get(key);
    }

    // ---- the disc -------------------------------------------------------------------------------------------

    private void transport(String command) {
        if (cdState.equals("OFF"))
            return;
        boolean winding = cdState.equals("WIND") || cdState.equals("REWIND");
        switch (command) {
            case "CDPLAY" -> cdState = "PLAY";
            case "CDPAUSE" -> {
                if (cdState.equals("PLAY") || winding)
                    cdState = "PAUSE";
            }
            case "CDNEXT" -> nextTrack(playMode == 3);
            case "CDPREV" -> {
                if (elapsed < 3)
                    track = track == 1 ? DISC.length : track - 1;
                elapsed = 0;
            }
            case "CDWIND", "CDREWIND" -> {
                if (cdState.equals("PLAY") || cdState.equals("PAUSE"))
                    windFrom = cdState;
                if (!cdState.equals("STOP"))
                    cdState = command.equals("CDWIND") ? "WIND" : "REWIND";
            }
            case "CDSTOPWIND", "CDSTOPREWIND" -> {
                if (winding)
                    cdState = windFrom;
            }
            case "CDOFF" -> cdState = "OFF";
        }
        push("CDSTATE", "CDTRACK", "CDTIME");
    }

    private void nextTrack(boolean shuffle) {
        track = shuffle ? 1 + (track + random.nextInt(DISC.length - 1)) % DISC.length : track % DISC.length + 1;
        elapsed = 0;
    }

    /** Every second: the elapsed time moves while playing or winding; a track's end goes on as the play mode says. */
    private synchronized void tick() {
        int step = switch (cdState) {
            case "PLAY" -> 1;
            case "WIND" -> 10;
            case "REWIND" -> -10;
            default -> 0;
        };
        int was = elapsed;
        elapsed = Math.max(0, elapsed + step);
        if (elapsed == was)
            return;
        if (elapsed < DISC[track - 1]) {
            push("CDTIME");
            return;
        }
        if (playMode == 2)          // TRACK: repeat the track
            elapsed = 0;
        else if (playMode == 0 && track == DISC.length) {     // NORMAL: stop after the last track
            track = 1;
            elapsed = 0;
            cdState = "STOP";
        } else                      // DISC: round the disc; RANDOM: any other track
            nextTrack(playMode == 3);
        push("CDSTATE", "CDTRACK", "CDTIME");
    }

    // ---- replies, computed from the state -------------------------------------------------------------------

    /** The lines that report NAME (a query's name, or a state a command changed); empty when there is none. */
    private List<String> state(String name, String arg) {
        boolean p1 = family == Family.P1 || family == Family.P200;
        // A P1's zone 2 in standby has no input: ZSRC(0).
        if (selected.containsKey(name))
            return List.of(name + "(" + (name.equals("ZSRC") && family == Family.P1 && !power[1] ? 0
                    : selected.get(name)) + ")");
        int zone = name.startsWith("Z") ? 1 : 0;
        String[] in = input(zone);
        switch (name) {
            case "DEVICE":      // a pending software update is told along with the answer to the first question
                String device = model.equals("SP1") ? "SP1,CDP1" : model;
                return softwareUpdate ? List.of(name + "(" + device + ")", "SWUPD(1)") : one(name, device);
            case "VER": return one(name, VERSION);
            case "SWUPD": return one(name, softwareUpdate ? "1" : "0");
            case "INTERFACE": return one(name, serial ? "SERIAL" : "IP");
            case "PWR": return one(name, power[0] ? "ON" : "OFF");
            case "POWER": return one(name, (power[0] ? 1 : 0) | (power[1] ? 2 : 0));
            case "POWERZONE2": return one(name, power[1] ? 1 : 0);
            case "VOL": case "ZVOL": return one(name, volume[zone]);
            case "MUTE": case "ZMUTE":
                return p1 ? List.of(name + (mute[zone] ? "ON" : "OFF")) : one(name, mute[0] ? "ON" : "OFF");
            case "LIPSYNC": return one(name, lipsync);
            case "LIPSYNCRANGE": return one(name, lipsyncMin + "," + lipsyncMax);
            case "STANDBYLEVEL": return one(name, standbyLevel);
            case "DTSDIALOGAVAILABLE": return one(name, dtsAvailable() ? 1 : 0);
            case "DTSDIALOG": return one(name, dtsDialog);
            case "STREAMTYPE": case "ZSTREAMTYPE": return in == null ? List.of() : one(name, in[2]);
            case "AUDIN": case "ZAUDIN": return p1 ? one(name, in[3]) : List.of();
            case "VIDIN": case "ZVIDIN": return p1 ? one(name, in[4]) : List.of();
            case "AUDTYPE": return p1 ? one(name, in[5]) : List.of();
            case "VIDTYPE": return p1 ? one(name, in[6]) : List.of();
            case "AUDIOSTATUS":
                if (family == Family.TDAI)
                    return one(name, "\"" + in[5] + "\"");
                return family == Family.CD
                        ? one(name, selected.get("SRC") + "," + selected.get("VOI") + "," + volume[0]) : List.of();
            case "AUDMODEL": return listLines("AUDMODE", "AUDMODE");
            case "SRCLIST": case "VOILIST": case "RPLIST":
                String stem = name.substring(0, name.length() - 4);
                return family == Family.TDAI ? listLines(stem, stem + "NAME") : List.of();
            case "SRCNAME": case "VOINAME":    // CD family: one slot at a time, "" for an empty slot
                if (family != Family.CD)
                    return List.of();
                int slot = number(arg);
                String slotName = lists.get(name.equals("SRCNAME") ? "SRC" : "VOI").get(slot);
                return one(name, slot + "," + quote(slotName == null ? "" : slotName));
            case "SRCENABLED": return one(name, bits("SRC", 0, 17));
            case "VOIENABLED": return one(name, bits("VOI", 1, 13));
            case "RPSTATUS": return one(name, bits("RP", 1, 9));
            case "MVIEW": return multiView ? one(name, layout) : List.of();
            case "MVIEWACTIVE": return multiView ? one(name, activePicture) : List.of();
            case "MVIEWSRC":
                int[] sources = pictures.clone();
                sources[0] = selected.get("SRC");     // picture 1 shows the main input
                // With multi-view off the other pictures have no source: empty entries.
                String list = layout == 0 ? sources[0] + ",,," : Arrays.toString(sources).replaceAll("[\\[\\] ]", "");
                return multiView ? one(name, list) : List.of();
            case "CDSTATE": return one(name, cdState);
            case "CDTRACK": return one(name, track);
            case "CDNOFTRACKS": return one(name, DISC.length);
            case "CDTIME": return one(name, time(elapsed));
            case "CDREMTIME": return one(name, time(DISC[track - 1] - elapsed));
            case "CDPLAYMODE": return one(name, playMode);
            default:
                // P1 family list query XS?: XCOUNT(n) and n lines X(key,"name"); a list it lacks counts 0.
                if (p1 && name.endsWith("S"))
                    return listLines(name.substring(0, name.length() - 1), name.substring(0, name.length() - 1));
                return List.of();
        }
    }

    private List<String> listLines(String list, String item) {
        TreeMap<Integer, String> names = lists.getOrDefault(list, new TreeMap<>());
        List<String> out = new ArrayList<>();
        out.add(list + "COUNT(" + names.size() + ")");
        names.forEach((key, value) -> out.add(item + "(" + key + "," + quote(value) + ")"));
        return out;
    }

    /** A string of 0/1 for positions to..from of a list, the rightmost character being position from. */
    private String bits(String list, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = to; i >= from; i--)
            s.append(lists.containsKey(list) && lists.get(list).containsKey(i) ? '1' : '0');
        return s.toString();
    }

    private List<String> lines(String... names) {
        List<String> out = new ArrayList<>();
        for (String name : names)
            out.addAll(state(name, null));
        return out;
    }

    private void push(String... names) {
        List<String> out = lines(names);
        for (Client c : clients)
            c.send(out);
    }

    private static List<String> one(String name, Object value) {
        return List.of(name + "(" + value + ")");
    }

    private static String quote(String s) {
        return "\"" + s + "\"";
    }

    private static String time(int seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.split(",")[0].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** One TCP client: reads lines split on \r or \n, writes "!LINE\r\n". */
    private final class Client implements Runnable {
        private final Socket socket;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    if (!line.isBlank())
                        handle(this, line);
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        synchronized void send(List<String> lines) {
            StringBuilder s = new StringBuilder();
            for (String line : lines)
                s.append('!').append(line).append("\r\n");
            try {
                out.write(s.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
