// Stand-in for the app's server, which also relays commands to the watch devices and so is not rebuilt here.
// A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that the start runner and the tests start
// in-process: each request is answered with the JSON file named after its path ("/api/login" ->
// "api/login.json") from the first data folder that has it (a run's or test's own folders first, then the
// default folder stubs/server/data), or with a plain {"code":0} where none has it; each request is kept
// (method, path, query, form or JSON body, headers) for the run or test to read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The app's base-URL setting (ApiUrls2.BASE_URL reads the same property); the server listens on its port. */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static StubServer instance;

    private final HttpServer server;
    private final List<File> dataDirs = new ArrayList<>();
    private final File defaultDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** One kept request. */
    public static final class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        /** form fields of a form-encoded body */
        public Map<String, String> form = new LinkedHashMap<>();
        /** the raw body (a JSON body stays here) */
        public String body = "";
        public Map<String, String> headers = new LinkedHashMap<>();

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form + " body=" + body;
        }
    }

    /** Starts the server once per JVM on the port of the base-URL setting and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(URI.create(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in could not start", e);
            }
        }
        return instance;
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Puts a run's or test's own data folder before the others. */
    public synchronized void useData(File dir) {
        dataDirs.add(0, dir);
    }

    /** Forgets the kept requests and the data folders given by runs or tests. */
    public synchronized void reset() {
        requests.clear();
        dataDirs.clear();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last kept request to this path, or null. */
    public Request last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(request.body, request.form);
        }
        requests.add(request);

        byte[] reply = reply(request.path);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] reply(String path) throws IOException {
        List<File> dirs = new ArrayList<>(dataDirs);
        dirs.add(defaultDir);
        for (File dir : dirs) {
            File file = new File(dir, path.replaceAll("^/+", "") + ".json");
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        return "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
