/*
 * Stand-in for the capture service the app talks to (AppConfig.serviceUrl, files under
 * AppConfig.baseUrl), which can't be had here. JDK only. It serves a folder of real files:
 *   videos/<serial>/videoClipN.mp4 and images/<serial>/imageN.jpg
 * GET or HEAD of a file answers 200 and its bytes, a missing file 404. GET of SERVICE_PATH answers
 * 200. A POST there with case=getCaptures answers the rows the app reads, computed from the files.
 *
 * Run: java stubs/CaptureService.java <folder> <port>
 * then point AppConfig.baseUrl at http://127.0.0.1:<port> and AppConfig.serviceUrl at that plus
 * SERVICE_PATH.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class CaptureService {

    public static final String SERVICE_PATH = "/service";

    private final File root;
    private final HttpServer server;
    /** The last form posted to SERVICE_PATH, decoded. */
    public volatile Map<String, String> lastForm;

    public CaptureService(File root, int port) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // One thread per request, so a reply the app leaves unread holds up no other request
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body;
        int status = 200;
        if (path.equals(SERVICE_PATH)) {
            body = method.equals("POST") ? answer(lastForm = form(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8)
                    : "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        boolean head = method.equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Each pair of the url-encoded form is split at its first '=' and its value decoded. */
    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The listed serials' clips dated at or before endTime (and with useDates=yes at or after
     * startTime), newest first, as a JSON array; "0" when none match.
     */
    String answer(Map<String, String> params) throws IOException {
        if (!"getCaptures".equals(params.get("case"))) {
            return "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String start = params.getOrDefault("startTime", "");
        String end = params.getOrDefault("endTime", "");
        boolean useDates = "yes".equals(params.get("useDates"));
        List<File> clips = new ArrayList<>();
        for (String serial : params.getOrDefault("serial", "").split(",")) {
            File[] files = new File(root, "videos/" + serial).listFiles();
            if (serial.isEmpty() || files == null) {
                continue;
            }
            for (File clip : files) {
                String date = format.format(new Date(clip.lastModified()));
                if (clip.getName().endsWith(".mp4") && date.compareTo(end) <= 0 && (!useDates || date.compareTo(start) >= 0)) {
                    clips.add(clip);
                }
            }
        }
        if (clips.isEmpty()) {
            return "0";
        }
        clips.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        StringBuilder json = new StringBuilder("[");
        for (File clip : clips) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"Sysl_path\":\"/videos/").append(clip.getParentFile().getName()).append('/').append(clip.getName())
                    .append("\",\"Sysl_date\":\"").append(format.format(new Date(clip.lastModified())))
                    .append("\",\"Sysl_length\":").append(seconds(clip)).append('}');
        }
        return json.append(']').toString();
    }

    /** The clip's length in whole seconds, from the duration and time scale of its moov/mvhd box. */
    static long seconds(File clip) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(clip))) {
            long left = clip.length();
            while (left >= 8) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(in.readNBytes(4), StandardCharsets.US_ASCII);
                if (type.equals("moov")) {
                    left = size - 8;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipNBytes(version == 1 ? 3 + 16 : 3 + 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return duration / scale;
                }
                in.skipNBytes(size - 8);
                left -= size;
            }
        }
        return 0;
    }

    public static void main(String[] args) throws IOException {
        CaptureService service = new CaptureService(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + service.baseUrl() + " (service " + service.baseUrl() + SERVICE_PATH + ")");
    }
}
