/*
 * The replacement backend of the app (its own server is not part of this project): a small HTTP
 * server on 127.0.0.1 that does the real work on seed data read from stubs/server/data.
 * POST /api/<name> answers {"code":0,"message":"","data":...}; GET /h5/... and /img/... serve
 * the H5 pages and placeholder images. Run: main(port [data folder]).
 */
package cn.zalnotix.shiji.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** The reply code that means "sign-in needed or lost". */
    public static final int CODE_LOSS_LOGIN = 401;

    public interface Api {
        Object handle(Request request) throws ApiException;
    }

    public final File dataDir;
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, JsonElement> tables = new HashMap<>();
    private final Map<String, HttpHandler> contexts = new HashMap<>();
    private HttpServer server;

    public ReplacementServer(File dataDir) {
        this.dataDir = dataDir;
        on("login", new Api() {
            @Override
            public Object handle(Request request) throws ApiException {
                for (JsonElement e : table("users").getAsJsonArray()) {
                    JsonObject user = e.getAsJsonObject();
                    if (user.get("account").getAsString().equals(request.str("account"))) {
                        if (!user.get("password").getAsString().equals(request.str("password"))) {
                            throw new ApiException(1, "密码错误");
                        }
                        JsonObject data = new JsonObject();
                        data.addProperty("user_id", user.get("id").getAsInt());
                        return data;
                    }
                }
                throw new ApiException(1, "账号不存在");
            }
        });
        CommunityApi.register(this);
        MallApi.register(this);
        CartApi.register(this);
        NavigationApi.register(this);
        HelpDeskApi.register(this);
    }

    /** Registers the handler of POST /api/name. */
    public void on(String name, Api api) {
        apis.put(name, api);
    }

    /** The seed table stored in data/name.json, read once and then changed in memory. */
    public synchronized JsonElement table(String name) {
        JsonElement table = tables.get(name);
        if (table == null) {
            try {
                table = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no seed table " + name, e);
            }
            tables.put(name, table);
        }
        return table;
    }

    /** Starts listening on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerApi(exchange);
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerFile(exchange);
            }
        });
        for (Map.Entry<String, HttpHandler> context : contexts.entrySet()) {
            server.createContext(context.getKey(), context.getValue());
        }
        server.start();
        return server.getAddress().getPort();
    }

    /** Adds a handler for other paths (the help-desk SDK's own addresses); before start, it is served from start. */
    public void context(String path, HttpHandler handler) {
        if (server != null) {
            server.createContext(path, handler);
        } else {
            contexts.put(path, handler);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply = new JsonObject();
        Api api = apis.get(name);
        try {
            if (api == null) {
                throw new ApiException(404, "没有这个接口：" + name);
            }
            Object data;
            synchronized (this) {
                data = api.handle(new Request(exchange, readAll(exchange.getRequestBody())));
            }
            reply.addProperty("code", 0);
            reply.addProperty("message", "");
            reply.add("data", gson.toJsonTree(data));
        } catch (ApiException e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
            reply.add("data", null);
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("message", "服务器错误：" + e);
            reply.add("data", null);
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null || type.startsWith("text/html")) {
            type = file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new ReplacementServer(data).start(port);
        System.out.println("replacement server on http://127.0.0.1:" + port);
    }
}
