/*
 * A stand-in for the inventory backend (https://inventory-backend.example/), for tests and the
 * start: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver and Gson) that serves every
 * path ArcherApi calls. Its state lives in memory (Store), seeded from backendstub/seed.json on
 * the class path; every answer is computed from that state and from what the app sends.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts, addresses and stops the stand-in backend. Paths are taken relative to baseUrl(), which
 * the app puts in place of https://inventory-backend.example/.
 */
public final class BackendStub {

    private static final String SEED = "/backendstub/seed.json";
    private static final String TOKEN_HEADER = "Auth-Server-Token";

    private static final Pattern INVENTORY = Pattern.compile("v1/dock_inventories/(\\d+)\\.json");
    private static final Pattern INVENTORY_RECORDS =
            Pattern.compile("v1/dock_inventories/(\\d+)/dock_inventory_records\\.json");
    private static final Pattern RECORD = Pattern.compile("v1/dock_inventory_records/(\\d+)\\.json");
    private static final Pattern TRAILER_UPDATE =
            Pattern.compile("v1/trailer_inventories/(\\d+)/update_with_records\\.json");
    private static final Pattern ASSET_BARCODES = Pattern.compile("v1/assets/(\\d+)/asset_barcodes\\.json");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store mStore;
    private final HttpServer mServer;

    private BackendStub(Store store, HttpServer server) {
        mStore = store;
        mServer = server;
    }

    /**
     * Loads the seed and listens on 127.0.0.1 at a free port.
     */
    public static BackendStub start() {
        try {
            Store store = new Store(readSeed());
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            final BackendStub stub = new BackendStub(store, server);
            server.createContext("/", exchange -> stub.handle(exchange));
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * For example "http://127.0.0.1:41234/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Copies of what one collection holds now, for looking at state no path returns (the kept
     * reports, a record as last updated). Collections: users, warehouses, trailer_codes, assets,
     * asset_barcodes, cargo_consolidations, loads, dock_inventories, dock_inventory_records,
     * trailer_inventories, trailer_inventory_records, report_cache.
     */
    public List<JsonObject> stored(String collection) {
        return mStore.stored(collection);
    }

    private static JsonObject readSeed() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IOException(SEED + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Store.Reply reply;
        try {
            reply = route(exchange);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = Store.Reply.error(400, "Malformed request: " + e.getMessage());
        }
        byte[] bytes = mGson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Store.Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement body = readBody(exchange);

        if (path.equals("v3/account/users/signin") && method.equals("POST")) {
            return mStore.signIn(object(body));
        }

        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        Integer userId = mStore.userIdFor(token);
        if (userId == null) {
            return Store.Reply.error(401, "You need to sign in before continuing.");
        }

        Matcher m;
        switch (method + " " + path) {
            case "GET v1/sessions/my.json":
                return mStore.user(userId, token);
            case "PUT v3/users/current":
                return mStore.updateUser(userId, token, object(body));
            case "GET v1/nodes/warehouses.json":
                return mStore.all("warehouses");
            case "GET v1/trailer_codes.json":
                return mStore.all("trailer_codes");
            case "GET v1/asset_codes/warehouse_assets.json":
                return mStore.all("assets");
            case "GET v1/dock_inventories.json":
                return mStore.dockInventories(query.get("filter"));
            case "POST v1/dock_inventories.json":
                return mStore.createDockInventory(userId, object(body));
            case "GET v1/dock_inventories/search_load.json":
                return mStore.searchLoad(query.get("load_id"));
            case "POST v1/dock_inventory_records.json":
                return mStore.createDockInventoryRecord(object(body));
            case "POST v1/trailer_inventories.json":
                return mStore.saveTrailerInventory(null, object(body));
            case "POST v3/report-cache":
                return mStore.keepReport(object(body));
            default:
                break;
        }
        if (method.equals("PUT") && (m = INVENTORY.matcher(path)).matches()) {
            return mStore.updateDockInventory(Integer.parseInt(m.group(1)), object(body));
        }
        if (method.equals("GET") && (m = INVENTORY_RECORDS.matcher(path)).matches()) {
            return mStore.dockInventoryRecords(Integer.parseInt(m.group(1)));
        }
        if (method.equals("PUT") && (m = RECORD.matcher(path)).matches()) {
            return mStore.updateDockInventoryRecord(Integer.parseInt(m.group(1)), object(body));
        }
        if (method.equals("DELETE") && (m = RECORD.matcher(path)).matches()) {
            return mStore.deleteDockInventoryRecord(Integer.parseInt(m.group(1)));
        }
        if (method.equals("POST") && (m = TRAILER_UPDATE.matcher(path)).matches()) {
            return mStore.saveTrailerInventory(Integer.parseInt(m.group(1)), object(body));
        }
        if (method.equals("POST") && (m = ASSET_BARCODES.matcher(path)).matches()) {
            return mStore.createAssetBarcode(Integer.parseInt(m.group(1)), object(body));
        }
        return Store.Reply.error(404, "No route for " + method + " /" + path);
    }

    /**
     * A missing or empty body reads as an empty object.
     */
    private static JsonObject object(JsonElement body) {
        return body == null || body.isJsonNull() ? new JsonObject() : body.getAsJsonObject();
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
