// Stand-in for the printer server (OctoPrint-style REST API, websocket, webcam, DNS-SD): it commands a machine, so it is not rebuilt.
package stubs.printerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * One printer server on 127.0.0.1: the REST API of the app's RestClient, the websocket at
 * /sockjs/websocket, an MJPEG camera at /webcam/?action=stream and a DNS-SD announcement. Answers
 * come from the state the calls change; a one-second tick moves temperatures, the print and a
 * running slice along and pushes the state to the websocket clients.
 */
public class PrinterServer {
    public static final String DEFAULT_API_KEY = "0123456789ABCDEF0123456789ABCDEF";
    public static final String DEFAULT_NAME = "OctoPrint instance on printer";
    private static final String PROFILE_ID = "_default";
    private static final String[] PORTS = {"/dev/ttyACM0", "/dev/ttyUSB0"};
    private static final List<Integer> BAUDRATES = Arrays.asList(250000, 115200, 57600);
    /** Cura profiles: key, display name, layer height, fill density, support, platform adhesion. */
    private static final Object[][] SLICING_PROFILES = {
            {"low_quality", "Low Quality", 0.2, 15, "none", "none"},
            {"medium_quality", "Medium Quality", 0.15, 20, "none", "brim"},
            {"high_quality", "High Quality", 0.1, 25, "buildplate", "raft"},
            {"ultra_high_quality", "Ultra High Quality", 0.05, 25, "everywhere", "raft"}};
    private static final String PYRAMID = "solid pyramid\n"
            + "facet normal 0 0 -1\nouter loop\nvertex 0 0 0\nvertex 20 0 0\nvertex 0 20 0\nendloop\nendfacet\n"
            + "facet normal 0 0 1\nouter loop\nvertex 0 0 0\nvertex 20 0 0\nvertex 0 0 15\nendloop\nendfacet\n"
            + "facet normal 0 0 1\nouter loop\nvertex 0 0 0\nvertex 0 20 0\nvertex 0 0 15\nendloop\nendfacet\n"
            + "facet normal 1 1 1\nouter loop\nvertex 20 0 0\nvertex 0 20 0\nvertex 0 0 15\nendloop\nendfacet\n"
            + "endsolid pyramid\n";
    private static final double AMBIENT = 21;
    private static final String BOUNDARY = "frame";
    /** Frames per camera response, sent at 10 a second. */
    private static final int FRAMES = 300;

    private final int port;
    private final String apiKey;
    private final String name;
    private double zOffset;
    private boolean usbAttached;
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "printer-server-tick");
        thread.setDaemon(true);
        return thread;
    });
    private JmDNS jmdns;
    private final List<WebSocket> sockets = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    /** Serial log lines not yet pushed, and the last 100 for clients that connect later. */
    private final List<String> logs = new ArrayList<>();
    private final List<String> history = new ArrayList<>();
    /** Files and folders of the "local" storage by path; a folder has no data. */
    private final Map<String, Entry> files = new TreeMap<>();
    private boolean connected = true;
    private String serialPort = PORTS[0];
    private int baudrate = BAUDRATES.get(0);
    private double toolActual = AMBIENT;
    private double toolTarget;
    private double bedActual = AMBIENT;
    private double bedTarget;
    private double fanSpeed;
    private int feedRate = 100;
    /** Selected file; printing stays true while paused. printed counts estimated seconds done. */
    private String jobPath;
    private boolean printing;
    private boolean paused;
    private double printed;
    private int printTime;
    private Slice slice;
    private boolean streamOn;
    private final byte[][] frames = new byte[40][];
    private final AtomicInteger frameCount = new AtomicInteger();

    public PrinterServer(int port, String apiKey, String name, double zOffset, boolean usbAttached) {
        this.port = port;
        this.apiKey = apiKey;
        this.name = name;
        this.zOffset = zOffset;
        this.usbAttached = usbAttached;
    }

    /** Options --port 80, --api-key KEY, --name NAME, --z-offset -1.2, --usb true. */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            o.put(args[i], args[i + 1]);
        }
        PrinterServer printerServer = new PrinterServer(Integer.parseInt(o.getOrDefault("--port", "80")),
                o.getOrDefault("--api-key", DEFAULT_API_KEY), o.getOrDefault("--name", DEFAULT_NAME),
                Double.parseDouble(o.getOrDefault("--z-offset", "-1.2")), Boolean.parseBoolean(o.getOrDefault("--usb", "true")));
        printerServer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                printerServer.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
        System.out.println("Printer server \"" + printerServer.name + "\" on http://127.0.0.1:" + printerServer.port
                + "/ with API key " + printerServer.apiKey);
        new CountDownLatch(1).await();
    }

    public void start() throws IOException {
        putFile("pyramid.stl", PYRAMID.getBytes(StandardCharsets.UTF_8));
        putFile("calibration.gcode", Gcode.slice(10, 0.2, 20, 210, 60, "none", "none").getBytes(StandardCharsets.UTF_8));
        putFile("samples/ring.gcode", Gcode.slice(5, 0.15, 30, 215, 60, "none", "brim").getBytes(StandardCharsets.UTF_8));
        putFile("USB/from_usb.gcode", Gcode.slice(3, 0.1, 10, 200, 0, "none", "none").getBytes(StandardCharsets.UTF_8));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return PrinterServer.this.dispatch(request);
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server.start(loopback, port);
        String host = name.replace("OctoPrint instance on", "").trim();
        jmdns = JmDNS.create(loopback, host.isEmpty() ? "printer" : host);
        // Only a path TXT entry is announced, whereas OctoPrint's own announcement also carries
        // version and API entries.
        jmdns.registerService(ServiceInfo.create("_octoprint._tcp.local.", name, port, 0, 0, "path=/"));
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void shutdown() throws IOException {
        ticker.shutdownNow();
        synchronized (this) {
            for (WebSocket socket : sockets) {
                socket.close(1001, null);
            }
            sockets.clear();
        }
        jmdns.close();
        server.shutdown();
    }

    /** Requests received so far as "METHOD /path?query", oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** G-code lines sent to the printer: arbitrary commands and those the other commands become. */
    public synchronized List<String> getSentCommands() {
        return new ArrayList<>(sent);
    }

    /** Fan speed from the last M106/M107, 0 to 255. */
    public synchronized double getFanSpeed() {
        return fanSpeed;
    }

    /** Plugs the USB stick in or out; websocket clients are told. */
    public synchronized void setUsbAttached(boolean usbAttached) {
        this.usbAttached = usbAttached;
        broadcast("plugin", usbMessage());
    }

    private MockResponse dispatch(RecordedRequest request) {
        List<String> segments = request.getRequestUrl().pathSegments();
        synchronized (this) {
            requests.add(request.getMethod() + " " + request.getPath());
        }
        if (request.getPath().equals("/sockjs/websocket")) {
            return new MockResponse().withWebSocketUpgrade(socketListener);
        }
        if (segments.get(0).equals("webcam")) {
            return webcam();
        }
        String key = request.getHeader("X-Api-Key");
        if (key == null) {
            return status(401);
        } else if (!key.equals(apiKey)) {
            return status(403);
        }
        synchronized (this) {
            return route(request.getMethod(), segments, request);
        }
    }

    private MockResponse route(String method, List<String> segments, RecordedRequest request) {
        String path = String.join("/", segments);
        switch (method + " " + path) {
            case "GET plugin/RoboLCD/usb_status":
                return json(200, usbMessage().get("data"));
            case "GET api/connection":
                return json(200, connection());
            case "POST api/connection":
                return connect(body(request));
            case "GET api/printer":
                if (!connected) {
                    return status(409);
                }
                JsonObject printer = new JsonObject();
                printer.add("temperature", temperature());
                printer.add("state", state());
                return json(200, printer);
            case "POST api/printer/printhead":
                return printHead(body(request));
            case "POST api/printer/tool":
                return tool(body(request));
            case "POST api/printer/bed":
                return bed(body(request));
            case "POST api/printer/command":
                return command(body(request));
            case "GET api/job":
                JsonObject job = new JsonObject();
                job.add("job", job());
                job.add("progress", progress());
                job.addProperty("state", stateText());
                return json(200, job);
            case "POST api/job":
                return job(body(request));
            case "GET api/files":
                // Only files is sent, without the free disk space that OctoPrint's listing also
                // reports.
                JsonObject listing = new JsonObject();
                listing.add("files", list(""));
                return json(200, listing);
            case "POST api/files/local":
                return upload(request);
            case "GET api/slicing/cura/profiles":
                JsonObject profiles = new JsonObject();
                for (Object[] profile : SLICING_PROFILES) {
                    profiles.add((String) profile[0], slicingProfile(profile));
                }
                return json(200, profiles);
        }
        String last = segments.get(segments.size() - 1);
        if (path.startsWith("api/files/local/") && segments.size() > 3) {
            String file = String.join("/", segments.subList(3, segments.size()));
            if (method.equals("POST")) {
                return fileCommand(file, body(request));
            } else if (method.equals("DELETE")) {
                return delete(file);
            }
        } else if (method.equals("GET") && path.startsWith("api/slicing/cura/profiles/") && segments.size() == 5) {
            Object[] profile = findSlicingProfile(last);
            if (profile != null) {
                JsonObject o = slicingProfile(profile);
                o.add("data", slicingProfileData(profile));
                return json(200, o);
            }
        } else if (method.equals("GET") && path.startsWith("api/printerprofiles/") && segments.size() == 3) {
            if (last.equals(PROFILE_ID)) {
                return json(200, printerProfile());
            }
        } else if (method.equals("POST") && path.startsWith("api/system/commands/custom/") && segments.size() == 5) {
            if (last.equals("streamon") || last.equals("streamoff")) {
                streamOn = last.equals("streamon");
                return status(204);
            }
        }
        return status(404);
    }

    private MockResponse connect(JsonObject body) {
        switch (body.get("command").getAsString()) {
            case "connect":
                String newPort = string(body, "port", serialPort);
                int newBaudrate = body.has("baudrate") && body.get("baudrate").getAsInt() != 0 ? body.get("baudrate").getAsInt() : baudrate;
                if (!Arrays.asList(PORTS).contains(newPort) || !BAUDRATES.contains(newBaudrate)
                        || !string(body, "printerProfile", PROFILE_ID).equals(PROFILE_ID)) {
                    return status(400);
                }
                serialPort = newPort;
                baudrate = newBaudrate;
                connected = true;
                return status(204);
            case "disconnect":
                connected = false;
                printing = false;
                paused = false;
                return status(204);
            default:
                return status(400);
        }
    }

    private MockResponse printHead(JsonObject body) {
        String command = body.get("command").getAsString();
        if (!connected || printing && !command.equals("feedrate")) {
            return status(409);
        }
        switch (command) {
            case "jog":
                StringBuilder move = new StringBuilder("G1");
                for (String axis : new String[]{"x", "y", "z"}) {
                    if (body.has(axis)) {
                        move.append(' ').append(axis.toUpperCase()).append(body.get(axis).getAsString());
                    }
                }
                if (body.has("speed")) {
                    move.append(" F").append(body.get("speed").getAsString());
                }
                send("G91");
                send(move.toString());
                send("G90");
                return status(204);
            case "home":
                StringBuilder home = new StringBuilder("G28");
                for (JsonElement axis : body.getAsJsonArray("axes")) {
                    home.append(' ').append(axis.getAsString().toUpperCase()).append('0');
                }
                send(home.toString());
                return status(204);
            case "feedrate":
                send("M220 S" + body.get("factor").getAsInt());
                return status(204);
            default:
                return status(400);
        }
    }

    private MockResponse tool(JsonObject body) {
        String command = body.get("command").getAsString();
        if (!connected || printing && command.equals("extrude")) {
            return status(409);
        }
        switch (command) {
            case "target":
                for (Map.Entry<String, JsonElement> target : body.getAsJsonObject("targets").entrySet()) {
                    if (!target.getKey().equals("tool0")) {
                        return status(400);
                    }
                    send("M104 T0 S" + target.getValue().getAsString());
                }
                return status(204);
            case "extrude":
                send("G91");
                send("G1 E" + body.get("amount").getAsString() + " F300");
                send("G90");
                return status(204);
            case "flowrate":
                send("M221 S" + body.get("factor").getAsInt());
                return status(204);
            default:
                return status(400);
        }
    }

    private MockResponse bed(JsonObject body) {
        if (!connected) {
            return status(409);
        } else if (!body.get("command").getAsString().equals("target")) {
            return status(400);
        }
        send("M140 S" + body.get("target").getAsString());
        return status(204);
    }

    /** {"commands": [...]} or {"command": "..."}; the answers go out on the websocket at once. */
    private MockResponse command(JsonObject body) {
        if (!connected) {
            return status(409);
        }
        if (body.has("commands")) {
            for (JsonElement command : body.getAsJsonArray("commands")) {
                send(command.getAsString());
            }
        } else {
            send(body.get("command").getAsString());
        }
        pushCurrent();
        return status(204);
    }

    private MockResponse job(JsonObject body) {
        switch (body.get("command").getAsString()) {
            case "start":
                if (!connected || printing || jobPath == null) {
                    return status(409);
                }
                startPrint();
                return status(204);
            case "cancel":
                if (!printing) {
                    return status(409);
                }
                printing = false;
                paused = false;
                return status(204);
            case "pause":
                if (!printing) {
                    return status(409);
                }
                String action = string(body, "action", "toggle");
                paused = action.equals("pause") || action.equals("toggle") && !paused;
                return status(204);
            // OctoPrint also accepts restart for a job, but here that command falls through to
            // this 400.
            default:
                return status(400);
        }
    }

    /** "select" (print: true starts it) or "slice" (cura, a profile and "profile.*" overrides). */
    private MockResponse fileCommand(String path, JsonObject body) {
        Entry entry = files.get(path);
        if (entry == null || entry.data == null) {
            return status(404);
        }
        boolean print = body.has("print") && body.get("print").getAsBoolean();
        switch (body.get("command").getAsString()) {
            case "select":
                if (!Gcode.isGcode(path)) {
                    return status(415);
                } else if (printing || print && !connected) {
                    return status(409);
                }
                select(path);
                if (print) {
                    startPrint();
                }
                return status(204);
            case "slice":
                Object[] profile = findSlicingProfile(string(body, "profile", (String) SLICING_PROFILES[0][0]));
                if (!path.toLowerCase().endsWith(".stl")) {
                    return status(415);
                } else if (!string(body, "slicer", "cura").equals("cura") || profile == null) {
                    return status(404);
                } else if (slice != null || print && (printing || !connected)) {
                    return status(409);
                }
                JsonObject settings = slicingProfileData(profile);
                for (Map.Entry<String, JsonElement> setting : body.entrySet()) {
                    if (setting.getKey().startsWith("profile.")) {
                        settings.add(setting.getKey().substring(8), setting.getValue());
                    }
                }
                // The target is always the model's path ending in .gcode, and a gcode field in the
                // body is ignored, whereas OctoPrint uses that field as the target's name.
                slice = new Slice(path, path.substring(0, path.lastIndexOf('.')) + ".gcode", entry.data, settings, print);
                broadcast("slicingProgress", slice.progress());
                return status(202);
            default:
                return status(400);
        }
    }

    private MockResponse delete(String path) {
        if (!files.containsKey(path)) {
            return status(404);
        } else if (printing && (jobPath.equals(path) || jobPath.startsWith(path + "/"))) {
            return status(409);
        }
        files.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
        if (jobPath != null && !files.containsKey(jobPath)) {
            jobPath = null;
        }
        return status(204);
    }

    /** Stores the multipart "file" part under its file name at the root. */
    private MockResponse upload(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        // Other form fields such as select, print and path are not read, so the file always lands
        // at the root and is never selected or started, unlike OctoPrint, which honours them.
        int part = body.indexOf("name=\"file\"");
        Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        if (part < 0 || !fileName.find(part)) {
            return status(400);
        }
        String path = fileName.group(1);
        if (!Gcode.isGcode(path) && !path.toLowerCase().endsWith(".stl")) {
            return status(415);
        } else if (printing && path.equals(jobPath)) {
            return status(409);
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        putFile(path, body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject local = new JsonObject();
        local.addProperty("name", path);
        local.addProperty("path", path);
        local.addProperty("origin", "local");
        JsonObject uploaded = new JsonObject();
        uploaded.add("local", local);
        JsonObject o = new JsonObject();
        o.add("files", uploaded);
        o.addProperty("done", true);
        return json(201, o);
    }

    /** Frames of a bright bar moving over the picture, sent while the stream is on. */
    private MockResponse webcam() {
        synchronized (this) {
            if (!streamOn) {
                return status(503);
            }
        }
        Buffer body = new Buffer();
        int first = frameCount.getAndAdd(FRAMES);
        for (int i = first; i < first + FRAMES; i++) {
            byte[] jpeg = frame(i % frames.length);
            body.writeUtf8("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n");
            body.write(jpeg).writeUtf8("\r\n");
        }
        // The response ends after FRAMES frames: about 30 seconds, since the throttle sends
        // roughly one average frame's bytes every 100 ms. A real webcam stream instead runs until
        // the client leaves.
        return new MockResponse().setHeader("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY)
                .setBody(body).throttleBody(body.size() / FRAMES, 100, TimeUnit.MILLISECONDS);
    }

    private byte[] frame(int n) {
        synchronized (frames) {
            if (frames[n] == null) {
                BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.DARK_GRAY);
                g.fillRect(0, 0, 160, 120);
                g.setColor(Color.ORANGE);
                g.fillRect(n * 4, 40, 20, 40);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "jpg", out);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                frames[n] = out.toByteArray();
            }
            return frames[n];
        }
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (PrinterServer.this) {
                sockets.add(webSocket);
                // No connected message goes out first here, unlike OctoPrint, which opens every
                // socket with one.
                webSocket.send(message("history", current(history)));
                webSocket.send(message("plugin", usbMessage()));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            synchronized (PrinterServer.this) {
                sockets.remove(webSocket);
            }
        }
    };

    /** Heats towards the targets (or cools to the room), prints and slices on, then pushes. */
    private synchronized void tick() {
        toolActual = approach(toolActual, toolTarget > 0 ? toolTarget : AMBIENT, 0.3);
        bedActual = approach(bedActual, bedTarget > 0 ? bedTarget : AMBIENT, 0.2);
        if (printing && !paused) {
            printTime++;
            // A print here only counts its estimated seconds, scaled by the feed rate factor, so
            // after M220 S150 each tick adds 1.5. OctoPrint instead sends the file's lines to the
            // printer, and none of them go through send here.
            printed = Math.min(estimate(), printed + feedRate / 100.0);
            if (printed >= estimate()) {
                // No event message such as PrintDone reaches the sockets, unlike OctoPrint;
                // clients see the end only in the next current push.
                printing = false;
                send("M104 S0");
                send("M140 S0");
                log("Recv: Done printing file");
            }
        }
        if (slice != null) {
            // A slice always takes four ticks whatever the model, whereas a real Cura run takes as
            // long as the model needs.
            slice.percent += 25;
            broadcast("slicingProgress", slice.progress());
            if (slice.percent >= 100) {
                finishSlice();
            }
        }
        pushCurrent();
    }

    private static double approach(double actual, double goal, double rate) {
        return Math.abs(goal - actual) < 0.5 ? goal : actual + (goal - actual) * rate;
    }

    private void finishSlice() {
        Slice done = slice;
        slice = null;
        JsonObject s = done.settings;
        String gcode = Gcode.slice(Gcode.modelHeight(done.model), s.get("layer_height").getAsDouble(),
                s.get("fill_density").getAsInt(), s.getAsJsonArray("print_temperature").get(0).getAsDouble(),
                s.get("print_bed_temperature").getAsDouble(), s.get("support").getAsString(), s.get("platform_adhesion").getAsString());
        putFile(done.destination, gcode.getBytes(StandardCharsets.UTF_8));
        if (done.print && connected && !printing) {
            select(done.destination);
            startPrint();
        }
    }

    private void select(String path) {
        jobPath = path;
        printed = 0;
        printTime = 0;
    }

    /** Starts the selected file with its heating commands. */
    private void startPrint() {
        Gcode.Analysis analysis = files.get(jobPath).analysis;
        printing = true;
        paused = false;
        printed = 0;
        printTime = 0;
        if (analysis.bedTemp > 0) {
            send("M140 S" + Gcode.num(analysis.bedTemp));
        }
        if (analysis.toolTemp > 0) {
            send("M104 S" + Gcode.num(analysis.toolTemp));
        }
    }

    private double estimate() {
        return files.get(jobPath).analysis.time;
    }

    /** What the printer does with a G-code line, and its answer in the serial log. */
    private void send(String line) {
        sent.add(line);
        log("Send: " + line);
        String[] w = line.trim().toUpperCase().split("\\s+");
        switch (w[0]) {
            case "M104":
            case "M109":
                toolTarget = Gcode.arg(w, 'S', toolTarget);
                break;
            case "M140":
            case "M190":
                bedTarget = Gcode.arg(w, 'S', bedTarget);
                break;
            case "M106":
                fanSpeed = Math.min(255, Gcode.arg(w, 'S', 255));
                break;
            case "M107":
                fanSpeed = 0;
                break;
            case "M220":
                feedRate = (int) Gcode.arg(w, 'S', feedRate);
                break;
            case "M206":
                zOffset = Gcode.arg(w, 'Z', zOffset);
                break;
            case "M503":
                log(String.format(Locale.US, "Recv: echo:  M206 X0.00 Y0.00 Z%.2f", zOffset));
                break;
        }
        log("Recv: ok");
    }

    private void log(String line) {
        logs.add(line);
        history.add(line);
        if (history.size() > 100) {
            history.remove(0);
        }
    }

    private void pushCurrent() {
        broadcast("current", current(logs));
        logs.clear();
    }

    private void broadcast(String type, JsonObject payload) {
        String text = message(type, payload);
        for (WebSocket socket : sockets) {
            socket.send(text);
        }
    }

    private static String message(String type, JsonObject payload) {
        JsonObject o = new JsonObject();
        o.add(type, payload);
        return o.toString();
    }

    /** {"state", "job", "progress", "temps": [{"time", "tool0", "bed"}], "logs"} */
    private JsonObject current(List<String> lines) {
        JsonObject o = new JsonObject();
        o.add("state", state());
        o.add("job", job());
        o.add("progress", progress());
        JsonObject temps = temperature();
        temps.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray tempsArray = new JsonArray();
        tempsArray.add(temps);
        o.add("temps", tempsArray);
        JsonArray logArray = new JsonArray();
        lines.forEach(logArray::add);
        o.add("logs", logArray);
        return o;
    }

    /** {"plugin": "RoboLCD", "data": {"usb_attached": true}} */
    private JsonObject usbMessage() {
        JsonObject data = new JsonObject();
        data.addProperty("usb_attached", usbAttached);
        JsonObject o = new JsonObject();
        o.addProperty("plugin", "RoboLCD");
        o.add("data", data);
        return o;
    }

    private String stateText() {
        return !connected ? "Closed" : paused ? "Paused" : printing ? "Printing" : "Operational";
    }

    /** {"text", "flags": {operational, printing, paused, ready, error, closedOrError, sdReady}} */
    private JsonObject state() {
        JsonObject flags = new JsonObject();
        flags.addProperty("operational", connected);
        flags.addProperty("printing", printing && !paused);
        flags.addProperty("paused", paused);
        flags.addProperty("ready", connected && !printing);
        flags.addProperty("error", false);
        flags.addProperty("closedOrError", !connected);
        flags.addProperty("sdReady", false);
        JsonObject o = new JsonObject();
        o.addProperty("text", stateText());
        o.add("flags", flags);
        return o;
    }

    /** {"tool0": {"actual", "target", "offset"}, "bed": {...}} */
    private JsonObject temperature() {
        JsonObject o = new JsonObject();
        o.add("tool0", heater(toolActual, toolTarget));
        o.add("bed", heater(bedActual, bedTarget));
        return o;
    }

    private static JsonObject heater(double actual, double target) {
        JsonObject o = new JsonObject();
        o.addProperty("actual", Math.round(actual * 100) / 100.0);
        o.addProperty("target", target);
        o.addProperty("offset", 0);
        return o;
    }

    /** {"file": {"name", "path", "origin", "size", "date"}, "estimatedPrintTime", "filament"} */
    private JsonObject job() {
        Entry entry = jobPath == null ? null : files.get(jobPath);
        JsonObject file = new JsonObject();
        file.addProperty("name", entry == null ? null : jobPath.substring(jobPath.lastIndexOf('/') + 1));
        file.addProperty("path", jobPath);
        file.addProperty("origin", entry == null ? null : "local");
        file.addProperty("size", entry == null ? null : entry.data.length);
        file.addProperty("date", entry == null ? null : entry.date);
        JsonObject o = new JsonObject();
        o.add("file", file);
        o.addProperty("estimatedPrintTime", entry == null ? null : Math.round(entry.analysis.time));
        o.add("filament", entry == null || entry.analysis.length == 0 ? null : entry.analysis.filament());
        return o;
    }

    /** {"completion": percent, "filepos", "printTime", "printTimeLeft"}, nulls without a file. */
    private JsonObject progress() {
        Entry entry = jobPath == null ? null : files.get(jobPath);
        Double completion = entry == null ? null : estimate() > 0 ? printed * 100 / estimate() : 0;
        JsonObject o = new JsonObject();
        o.addProperty("completion", completion == null ? null : Math.round(completion * 100) / 100.0);
        o.addProperty("filepos", entry == null ? null : (int) (entry.data.length * completion / 100));
        o.addProperty("printTime", printing ? printTime : null);
        o.addProperty("printTimeLeft", printing ? (int) ((estimate() - printed) * 100 / feedRate) : null);
        return o;
    }

    /** {"current": {"state", "port", "baudrate", "printerProfile"}, "options": {...}} */
    private JsonObject connection() {
        JsonObject current = new JsonObject();
        current.addProperty("state", stateText());
        current.addProperty("port", connected ? serialPort : null);
        current.addProperty("baudrate", connected ? baudrate : null);
        current.addProperty("printerProfile", PROFILE_ID);
        JsonArray ports = new JsonArray();
        Arrays.stream(PORTS).forEach(ports::add);
        JsonArray baudrates = new JsonArray();
        BAUDRATES.forEach(baudrates::add);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", PROFILE_ID);
        profile.addProperty("name", "Default");
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject options = new JsonObject();
        options.add("ports", ports);
        options.add("baudrates", baudrates);
        options.add("printerProfiles", profiles);
        options.addProperty("portPreference", serialPort);
        options.addProperty("baudratePreference", baudrate);
        options.addProperty("printerProfilePreference", PROFILE_ID);
        options.addProperty("autoconnect", true);
        JsonObject o = new JsonObject();
        o.add("current", current);
        o.add("options", options);
        return o;
    }

    /** {"id", "name", "heatedBed", "axes": {"x": {"speed", "inverted"}, "y", "z", "e"}} */
    private static JsonObject printerProfile() {
        JsonObject axes = new JsonObject();
        String[] names = {"x", "y", "z", "e"};
        int[] speeds = {6000, 6000, 200, 300};
        for (int i = 0; i < names.length; i++) {
            JsonObject axis = new JsonObject();
            axis.addProperty("speed", speeds[i]);
            axis.addProperty("inverted", false);
            axes.add(names[i], axis);
        }
        // Only id, name, heatedBed and axes are given, whereas OctoPrint's printer profile also
        // describes the build volume and the extruder.
        JsonObject o = new JsonObject();
        o.addProperty("id", PROFILE_ID);
        o.addProperty("name", "Default");
        o.addProperty("heatedBed", true);
        o.add("axes", axes);
        return o;
    }

    private static Object[] findSlicingProfile(String key) {
        for (Object[] profile : SLICING_PROFILES) {
            if (profile[0].equals(key)) {
                return profile;
            }
        }
        return null;
    }

    /** {"key", "displayName", "default"} */
    private static JsonObject slicingProfile(Object[] profile) {
        JsonObject o = new JsonObject();
        o.addProperty("key", (String) profile[0]);
        o.addProperty("displayName", (String) profile[1]);
        o.addProperty("default", profile == SLICING_PROFILES[0]);
        return o;
    }

    /** {"layer_height", "fill_density", "support", "platform_adhesion", "print_temperature": [210], "print_bed_temperature"} */
    private static JsonObject slicingProfileData(Object[] profile) {
        // Only six settings are given, with fixed temperatures of 210 and 60, whereas a Cura
        // profile served by OctoPrint carries its full list of settings.
        JsonObject o = new JsonObject();
        o.addProperty("layer_height", (Double) profile[2]);
        o.addProperty("fill_density", (Integer) profile[3]);
        o.addProperty("support", (String) profile[4]);
        o.addProperty("platform_adhesion", (String) profile[5]);
        JsonArray temperatures = new JsonArray();
        temperatures.add(210);
        o.add("print_temperature", temperatures);
        o.addProperty("print_bed_temperature", 60);
        return o;
    }

    /** Files and folders right inside a folder ("" for the root); the USB folder is empty without a stick. */
    private JsonArray list(String folder) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Entry> file : files.entrySet()) {
            String path = file.getKey();
            String rest = folder.isEmpty() ? path : path.startsWith(folder + "/") ? path.substring(folder.length() + 1) : null;
            if (rest == null || rest.contains("/") || folder.equals("USB") && !usbAttached) {
                continue;
            }
            Entry entry = file.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("name", rest);
            o.addProperty("path", path);
            o.addProperty("origin", "local");
            if (entry.data == null) {
                o.addProperty("type", "folder");
                o.add("children", list(path));
            } else {
                o.addProperty("type", entry.analysis == null ? "model" : "machinecode");
                o.addProperty("size", entry.data.length);
                o.addProperty("date", entry.date);
                o.addProperty("hash", ByteString.of(entry.data).sha1().hex());
                if (entry.analysis != null) {
                    o.add("gcodeAnalysis", entry.analysis.gcodeAnalysis());
                    o.add("roboData", entry.analysis.roboData());
                }
            }
            array.add(o);
        }
        return array;
    }

    /** Stores a file and the folders on its path. */
    private void putFile(String path, byte[] data) {
        for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
            files.putIfAbsent(path.substring(0, slash), new Entry(null, null));
        }
        files.put(path, new Entry(data, Gcode.isGcode(path) ? Gcode.analyse(new String(data, StandardCharsets.UTF_8)) : null));
    }

    private static JsonObject body(RecordedRequest request) {
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static String string(JsonObject o, String key, String fallback) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static MockResponse json(int code, JsonElement body) {
        return (code == 200 ? new MockResponse() : status(code))
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse status(int code) {
        String reason;
        switch (code) {
            case 201: reason = "Created"; break;
            case 202: reason = "Accepted"; break;
            case 204: reason = "No Content"; break;
            case 400: reason = "Bad Request"; break;
            case 401: reason = "Unauthorized"; break;
            case 403: reason = "Forbidden"; break;
            case 404: reason = "Not Found"; break;
            case 409: reason = "Conflict"; break;
            case 415: reason = "Unsupported Media Type"; break;
            default: reason = "Service Unavailable"; break;
        }
        return new MockResponse().setStatus("HTTP/1.1 " + code + " " + reason);
    }

    private static final class Entry {
        final byte[] data;
        final Gcode.Analysis analysis;
        final long date = System.currentTimeMillis() / 1000;

        Entry(byte[] data, Gcode.Analysis analysis) {
            this.data = data;
            this.analysis = analysis;
        }
    }

    /** A running slice of model into destination, 25 % a tick. */
    private static final class Slice {
        final String source;
        final String destination;
        final byte[] model;
        final JsonObject settings;
        final boolean print;
        int percent;

        Slice(String source, String destination, byte[] model, JsonObject settings, boolean print) {
            this.source = source;
            this.destination = destination;
            this.model = model;
            this.settings = settings;
            this.print = print;
        }

        /** {"slicer", "source_location", "source_path", "dest_location", "dest_path", "progress"} */
        JsonObject progress() {
            JsonObject o = new JsonObject();
            o.addProperty("slicer", "cura");
            o.addProperty("source_location", "local");
            o.addProperty("source_path", source);
            o.addProperty("dest_location", "local");
            o.addProperty("dest_path", destination);
            o.addProperty("progress", percent);
            return o;
        }
    }
}
