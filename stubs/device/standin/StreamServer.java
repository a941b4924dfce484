package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stands in for the streaming server of a P200-family device (the server the app's streaming SDK
 * dials on port 8080), which isn't here. It serves a small tree of folders, tracks and a query row
 * (TREE below), plays the tracks of a folder as its queue with a play time that advances each
 * second, and pushes every change to all connected clients. Each album's cover art is a small PNG it
 * serves over HTTP on its own address (any port), named in the play status.
 *
 * It speaks the stand-ins' own line protocol with the SDK's stand-in (stubs/jni), not the device's:
 * UTF-8 lines of tab-separated fields. Commands: REFRESH, BROWSE i, PLAY i, PARENT, HOME, QUERY i
 * text, PAUSE (toggles), NEXT, PREVIOUS, SEEK seconds, REPEAT None|All|One, SHUFFLE
 * Disabled|Enabled, GET key, CONFIRM (a message), CLOSE (an alert), ACTIVATE spotify:/resume (plays the
 * track of Spotify's Presets; other paths are ignored); others are ignored. While a
 * message or alert waits to be confirmed or closed, the browse commands are ignored. Pushes:
 * VIEW depth title, then ROW lines and END; TYPE viewType; STATUS; TIME; REPEAT; SHUFFLE; VOLUME;
 * MESSAGE; ALERT; LINK url (to open on the controller); VALUE (the answer to GET).
 */
public final class StreamServer {
    /**
     * One node a line, indented by two spaces a level: folder name icon / track title artist album seconds /
     * query name / message name text / link name path (on this server's address) / action name (an invokable
     * row that browsing does nothing with; the controller acts on it itself); "N x" before a node
     * repeats it N times, numbered through its %d.
     */
    private static final String TREE = """
            folder | Favorites | Favorites
              track | Morning | The Stand-ins | First Light | 185
            folder | Music Library | MusicLibrary
              folder | First Light | Folder
                track | Morning | The Stand-ins | First Light | 185
                track | Noon | The Stand-ins | First Light | 200
                track | Evening | The Stand-ins | First Light | 230
              folder | Night Drive | Folder
                track | Tunnel | Low Beams | Night Drive | 240
                track | Highway | Low Beams | Night Drive | 215
            query | Search
            message | About | Stream server stand-in
            folder | Settings | Settings
            folder | Radio | IRadio
              150 x track | Station %d | Airwaves | Live | 3600
            link | Manual | /manual
            folder | Spotify | Spotify
              action | Open Spotify App
              action | Resume playback
              folder | Presets | Folder
                track | Daybreak | The Stand-ins | Spotify Presets | 210
            """;
    private static final Map<String, String> PROPERTIES = Map.of("settings:/googlecast/castVersion", "[{\"string_\": \"1.56.500000\"}]");
    private static final String CONTROLS = "Pause,Next,Previous,SeekTime,15SecSeek,Shuffle,RepeatOne,RepeatAll";

    static final class Node {
        final String kind, name, icon, artist, album, text;
        final int seconds;
        final List<Node> children = new ArrayList<>();

        Node(String[] f) {
            kind = f[0];
            name = f[1];
            icon = kind.equals("folder") ? f[2] : "None";
            artist = kind.equals("track") ? f[2] : "";
            album = kind.equals("track") ? f[3] : "";
            seconds = kind.equals("track") ? Integer.parseInt(f[4]) : 0;
            text = kind.equals("message") || kind.equals("link") ? f[2] : "";
        }

        boolean matches(String q) {
            String s = (name + "\n" + artist + "\n" + album).toLowerCase(Locale.ROOT);
            return kind.equals("track") && s.contains(q.toLowerCase(Locale.ROOT));
        }
    }

    private final Node root = new Node(new String[]{"folder", "Stream", "Home"});
    private final ServerSocket server;
    private final HttpServer art;
    private final Thread acceptor = new Thread(this::accept, "StreamServer");
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StreamServer clock");
        t.setDaemon(true);
        return t;
    });
    private List<Node> queue = new ArrayList<>();
    private List<Integer> order = new ArrayList<>();
    private int position;
    private int playTime;
    private String state = "Stop", repeat = "None", shuffle = "Disabled";
    private final int volume = 30;

    private StreamServer(ServerSocket server, HttpServer art) {
        this.server = server;
        this.art = art;
        List<Node> parents = new ArrayList<>(List.of(root));
        for (String line : TREE.split("\n")) {
            int level = (line.length() - line.stripLeading().length()) / 2;
            String[] times = line.strip().split(" x ", 2);
            int n = times.length > 1 ? Integer.parseInt(times[0]) : 1;
            for (int i = 1; i <= n; i++) {
                Node node = new Node(String.format(times[times.length - 1], i).split(" \\| "));
                parents.get(level).children.add(node);
                parents.subList(level + 1, parents.size()).clear();
                parents.add(node);
            }
        }
    }

    public static StreamServer start(InetAddress bind, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(bind, port));
        HttpServer art = HttpServer.create(new InetSocketAddress(bind, 0), 0);
        art.createContext("/art/", StreamServer::cover);
        art.start();
        StreamServer s = new StreamServer(socket, art);
        s.acceptor.setDaemon(true);
        s.acceptor.start();
        s.clock.scheduleAtFixedRate(s::tick, 1, 1, TimeUnit.SECONDS);
        return s;
    }

    /** Returns once the port is free: the socket is closed only when its accepting thread has left. */
    public void stop() {
        clock.shutdownNow();
        art.stop(0);
        try {
            server.close();
            acceptor.join();
        } catch (IOException | InterruptedException e) { }
        for (Client c : clients) c.close();
    }

    private void accept() {
        try {
            while (true) {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(c::serve, "StreamServer client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // Stopped.
        }
    }

    /** One connection, with its own place in the tree. */
    final class Client {
        final Socket socket;
        final PrintWriter out;
        final List<Node> path = new ArrayList<>(List.of(root));
        String awaiting;    // CONFIRM or CLOSE while a message or alert is open

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        void serve() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                synchronized (StreamServer.this) {
                    view();
                    send("TYPE", "Browse");
                    send(status());
                    send("REPEAT", repeat);
                    send("SHUFFLE", shuffle);
                    send("VOLUME", "" + volume);
                }
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t", -1);
                    synchronized (StreamServer.this) {
                        command(f);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // The client went away or sent what this server doesn't know.
            } finally {
                clients.remove(this);
                close();
            }
        }

        void command(String[] f) {
            Node folder = path.get(path.size() - 1);
            Node item = f.length > 1 && f[1].matches("\\d+") && Integer.parseInt(f[1]) < folder.children.size()
                    ? folder.children.get(Integer.parseInt(f[1])) : null;
            if (awaiting != null && List.of("BROWSE", "PLAY", "PARENT", "HOME", "QUERY").contains(f[0])) return;
            switch (f[0]) {
                case "REFRESH" -> view();
                case "BROWSE", "PLAY" -> {
                    if (item == null) return;
                    if (item.kind.equals("track")) {
                        play(folder, item);
                    } else if (item.kind.equals("folder") && f[0].equals("BROWSE")) {
                        path.add(item);
                        view();
                        send("TYPE", "Browse");
                    } else if (item.kind.equals("message") && f[0].equals("BROWSE")) {
                        send("MESSAGE", item.name, item.text);
                        send("TYPE", "Message");
                        awaiting = "CONFIRM";
                    } else if (item.kind.equals("link") && f[0].equals("BROWSE")) {
                        send("LINK", "http://" + server.getInetAddress().getHostAddress() + item.text);
                    }
                }
                case "PARENT" -> {
                    if (path.size() > 1) path.remove(path.size() - 1);
                    view();
                    send("TYPE", "Browse");
                }
                case "HOME" -> {
                    path.subList(1, path.size()).clear();
                    view();
                    send("TYPE", "Browse");
                }
                case "QUERY" -> {
                    if (item == null || !item.kind.equals("query")) return;
                    Node results = new Node(new String[]{"folder", f[2], "None"});
                    List<String> seen = new ArrayList<>();
                    collect(root, f[2], results, seen);
                    if (results.children.isEmpty()) {
                        send("ALERT", "No results for " + f[2]);
                        send("TYPE", "Alert");
                        awaiting = "CLOSE";
                    } else {
                        path.add(results);
                        view();
                        send("TYPE", "Browse");
                    }
                }
                case "CONFIRM", "CLOSE" -> {
                    if (f[0].equals(awaiting)) awaiting = null;
                    send("TYPE", "Browse");
                }
                case "ACTIVATE" -> {
                    if (!f[1].equals("spotify:/resume")) return;
                    Node presets = child(child(root, "Spotify"), "Presets");
                    play(presets, presets.children.get(0));
                }
                case "GET" -> send("VALUE", PROPERTIES.getOrDefault(f[1], "[]"));
                case "PAUSE" -> {
                    if (queue.isEmpty()) return;
                    state = state.equals("Play") ? "Pause" : "Play";
                    broadcast(status());
                }
                case "NEXT" -> step(1);
                case "PREVIOUS" -> step(-1);
                case "SEEK" -> {
                    if (queue.isEmpty()) return;
                    playTime = Math.max(0, Math.min(current().seconds, Integer.parseInt(f[1])));
                    broadcast("TIME\t" + playTime);
                }
                case "REPEAT" -> {
                    repeat = f[1];
                    broadcast("REPEAT\t" + repeat);
                }
                case "SHUFFLE" -> {
                    shuffle = f[1];
                    if (!queue.isEmpty()) reorder(order.get(position));
                    broadcast("SHUFFLE\t" + shuffle);
                }
                default -> { }
            }
        }

        /** The current folder: VIEW depth title, a ROW per child, END. */
        void view() {
            Node folder = path.get(path.size() - 1);
            send("VIEW", "" + (path.size() - 1), folder.name);
            String uri = String.join("/", path.stream().map(n -> n.name).toList());
            for (int i = 0; i < folder.children.size(); i++) {
                Node n = folder.children.get(i);
                switch (n.kind) {
                    case "folder" -> send("ROW", "Browsable", n.icon, n.name, "", "");
                    case "query" -> send("ROW", "Query", n.icon, n.name, "", "");
                    case "message", "link", "action" -> send("ROW", "Invokable", n.icon, n.name, "", "");
                    default -> send("ROW", "Playable", n.icon, n.name, n.artist, "",
                            "audio/flac", "FLAC", uri + "/" + i, n.name, n.artist, n.album, "");
                }
            }
            send("END");
        }

        void send(String... fields) {
            out.println(String.join("\t", fields));
        }

        void close() {
            try { socket.close(); } catch (IOException e) { }
        }
    }

    private static void collect(Node node, String q, Node results, List<String> seen) {
        for (Node n : node.children) {
            String key = n.name + "\n" + n.artist + "\n" + n.album;
            if (n.matches(q) && !seen.contains(key)) {
                seen.add(key);
                results.children.add(n);
            }
            collect(n, q, results, seen);
        }
    }

    private static Node child(Node folder, String name) {
        return folder.children.stream().filter(n -> n.name.equals(name)).findFirst().orElseThrow();
    }

    /** Plays a track; the queue is the tracks of its folder. */
    private void play(Node folder, Node track) {
        queue = folder.children.stream().filter(n -> n.kind.equals("track")).toList();
        reorder(queue.indexOf(track));
        playTime = 0;
        state = "Play";
        broadcast("TYPE\tPlay");
        broadcast(status());
    }

    /** The queue's order: as listed, or shuffled with the playing track first. */
    private void reorder(int playing) {
        order = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) if (i != playing) order.add(i);
        if (shuffle.equals("Enabled")) Collections.shuffle(order);
        order.add(shuffle.equals("Enabled") ? 0 : playing, playing);
        position = order.indexOf(playing);
    }

    private Node current() {
        return queue.get(order.get(position));
    }

    /**
     * Next or previous in the queue's order, from the start of the track. With repeat all it wraps
     * around; else past the last track it stops there, and before the first it stays on it.
     */
    private void step(int by) {
        if (queue.isEmpty()) return;
        int to = position + by;
        if (repeat.equals("All")) to = Math.floorMod(to, queue.size());
        if (to >= queue.size()) {
            state = "Stop";
        } else {
            position = Math.max(0, to);
            if (state.equals("Stop")) state = "Play";
        }
        playTime = 0;
        broadcast(status());
    }

    private synchronized void tick() {
        if (!state.equals("Play")) return;
        if (++playTime <= current().seconds) {
            broadcast("TIME\t" + playTime);
        } else if (repeat.equals("One")) {
            playTime = 0;
            broadcast(status());
        } else {
            step(1);
        }
    }

    private String status() {
        Node t = queue.isEmpty() ? new Node(new String[]{"track", "", "", "", "0"}) : current();
        String cover = queue.isEmpty() ? "" : "http://" + art.getAddress().getAddress().getHostAddress() + ":"
                + art.getAddress().getPort() + "/art/" + Integer.toHexString(t.album.hashCode() & 0xffffff) + ".png";
        return String.join("\t", "STATUS", state, "" + playTime, "" + t.seconds, t.name, t.artist, t.album, cover,
                "library", queue.isEmpty() ? "" : CONTROLS, repeat, shuffle);
    }

    /** GET /art/RRGGBB.png: a 64 x 64 PNG of that colour. */
    private static void cover(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/art/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, Integer.parseInt(name.replace(".png", ""), 16));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void broadcast(String line) {
        for (Client c : clients) c.out.println(line);
    }
}
