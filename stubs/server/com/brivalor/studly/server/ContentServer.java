/*
 * Stand-in for the app's content backend (a Parse server with its file host), which cannot be had:
 * a small HTTP server on the address of the app's settings (R.string.parse_server_url). It answers
 * Parse's REST queries from the rows in stubs/data/<Class>.json and serves stubs/data/files at
 * /files/<path>. Every "@SERVER@" in the rows and in served .json files becomes its own base URL.
 */
package com.brivalor.studly.server;

import com.brivalor.studly.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ContentServer {
    /**
     * System properties are shared by every class loader of the JVM, so each Robolectric sandbox
     * that loads this class sees the same mark and only the first one starts the server.
     */
    private static final String STARTED = "studly.contentServer";

    private final File dataDir;
    private final String base;

    /**
     * Starts the server at the app's parse_server_url, once per JVM. Later calls do nothing; the
     * server runs until the JVM ends. Data is read from stubs/data under the working directory.
     */
    public static void startOnce() throws IOException {
        String serverUrl = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        if (System.getProperties().putIfAbsent(STARTED, serverUrl) == null) {
            new ContentServer(serverUrl, new File("stubs/data"));
        }
    }

    /**
     * serverUrl is the Parse server URL, e.g. http://127.0.0.1:1337/parse/: queries are answered
     * under its path, files under /files/.
     */
    public ContentServer(String serverUrl, File dataDir) throws IOException {
        URL url = new URL(serverUrl);
        this.dataDir = dataDir;
        base = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath() + "classes/", this::query);
        server.createContext("/files/", this::file);
        server.start();
    }

    /**
     * Parse sends a query as POST <server>classes/<Class> with a JSON body: "_method":"GET",
     * "where" (JSON text), "keys" (comma-separated), "limit" (number text).
     */
    private void query(HttpExchange exchange) throws IOException {
        try {
            String className = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            JSONObject params = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject where = new JSONObject(params.optString("where", "{}"));
            List<String> keys = params.has("keys") ? Arrays.asList(params.getString("keys").split(",")) : null;
            int limit = params.optInt("limit", 100);
            File rowsFile = new File(dataDir, className + ".json");
            JSONArray rows = rowsFile.isFile() ? new JSONArray(read(rowsFile)) : new JSONArray();
            JSONArray results = new JSONArray();
            for (int i = 0; i < rows.length() && results.length() < limit; i++) {
                JSONObject row = rows.getJSONObject(i);
                if (matches(row, where)) {
                    results.put(select(row, keys));
                }
            }
            send(exchange, 200, "application/json", new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            String error = "{\"code\":107,\"error\":" + JSONObject.quote(e.getMessage()) + "}";
            send(exchange, 400, "application/json", error.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Equality on every key of where; numbers compare by value.
     */
    private static boolean matches(JSONObject row, JSONObject where) {
        for (Iterator<String> it = where.keys(); it.hasNext(); ) {
            String key = it.next();
            Object want = where.opt(key);
            Object have = row.opt(key);
            boolean same = want instanceof Number && have instanceof Number
                    ? ((Number) want).doubleValue() == ((Number) have).doubleValue()
                    : want.equals(have);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    /**
     * The selected keys and objectId, as Parse returns them; all keys when none are selected.
     */
    private static JSONObject select(JSONObject row, List<String> keys) throws JSONException {
        if (keys == null) {
            return row;
        }
        JSONObject out = new JSONObject().put("objectId", row.opt("objectId"));
        for (String key : keys) {
            if (row.has(key)) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }

    private void file(HttpExchange exchange) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (file.getName().endsWith(".json")) {
            send(exchange, 200, "application/json", read(file).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("@SERVER@", base);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
