package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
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

/**
 * Stands in for the streaming server of a P200-family device (the server the app's streaming SDK
 * dials on port 8080), which isn't here. It serves a small tree of folders, tracks and a query row
 * (TREE below), plays the tracks of a folder as its queue with a play time that advances each
 * second, and pushes every change to all connected clients.
 *
 * It speaks the stand-ins' own line protocol with the SDK's stand-in (stubs/jni), not the device's:
 * UTF-8 lines of tab-separated fields. Commands: REFRESH, BROWSE i, PLAY i, PARENT, HOME, QUERY i
 * text, PAUSE (toggles), NEXT, PREVIOUS, SEEK seconds, REPEAT None|All|One, SHUFFLE
 * Disabled|Enabled, GET key, CONFIRM (a message), CLOSE (an alert); others are ignored. Pushes:
 * VIEW depth title, then ROW lines and END; TYPE viewType; STATUS; TIME; REPEAT; SHUFFLE; VOLUME;
 * MESSAGE; ALERT; VALUE (the answer to GET).
 */
public final class StreamServer {
    /** One node a line, indented by two spaces a level: folder name icon / track title artist album seconds / query name / message name text. */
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
            """;
    private static final Map<String, String> PROPERTIES = Map.of("settings:/googlecast/castVersion", "[{\"string_\": \"1.56.500000\"}]");
    private static final String CONTROLS = "Pause,Next,Previous,SeekTime,Shuffle,RepeatOne,RepeatAll";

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
            text = kind.equals("message") ? f[2] : "";
        }

        boolean matches(String q) {
            String s = (name + "\n" + artist + "\n" + album).toLowerCase(Locale.ROOT);
            return kind.equals("track") && s.contains(q.toLowerCase(Locale.ROOT));
        }
    }

    private final Node root = new Node(new String[]{"folder", "Stream", "Home"});
    private final ServerSocket server;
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

    private StreamServer(ServerSocket server) {
        this.server = server;
        List<Node> parents = new ArrayList<>(List.of(root));
        for (String line : TREE.split("\n")) {
            int level = (line.length() - line.stripLeading().length()) / 2;
            Node node = new Node(line.strip().split(" \\| "));
            parents.get(level).children.add(node);
            parents.subList(level + 1, parents.size()).clear();
            parents.add(node);
        }
    }

    public static StreamServer start(InetAddress bind, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(bind, port));
        StreamServer s = new StreamServer(socket);
        s.acceptor.setDaemon(true);
        s.acceptor.start();
        s.clock.scheduleAtFixedRate(s::tick, 1, 1, TimeUnit.SECONDS);
        return s;
    }

    /** Returns once the port is free: the socket is closed only when its accepting thread has left. */
    public void stop() {
        clock.shutdownNow();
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
                    } else {
                        path.add(results);
                        view();
                        send("TYPE", "Browse");
                    }
                }
                case "CONFIRM", "CLOSE" -> send("TYPE", "Browse");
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
                    case "message" -> send("ROW", "Invokable", n.icon, n.name, "", "");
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
        return String.join("\t", "STATUS", state, "" + playTime, "" + t.seconds, t.name, t.artist, t.album, "",
                "library", queue.isEmpty() ? "" : CONTROLS, repeat, shuffle);
    }

    private void broadcast(String line) {
        for (Client c : clients) c.out.println(line);
    }
}
