/*
 * A stand-in for the inventory backend, for tests and the start: the in-memory state behind
 * BackendStub. It is seeded from backendstub/seed.json and computes each answer from what it
 * holds and what it is sent. Seed strings "today", "today+N" or "today-N", optionally followed
 * by a time such as "T08:00:00Z", are read as dates relative to the day the stand-in starts.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collections of JSON objects by name, the sessions issued, and one method per backend call.
 */
final class Store {

    /**
     * A status and the JSON body to answer with.
     */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        static Reply created(JsonElement body) {
            return new Reply(201, body);
        }

        static Reply error(int status, String text) {
            JsonObject body = new JsonObject();
            body.addProperty("error", text);
            return new Reply(status, body);
        }
    }

    private static final String[] COLLECTIONS = {"users", "warehouses", "trailer_codes", "assets",
            "asset_barcodes", "cargo_consolidations", "loads", "dock_inventories",
            "dock_inventory_records", "trailer_inventories", "trailer_inventory_records", "report_cache"};

    private static final Pattern TODAY = Pattern.compile("today(?:([+-]\\d+))?(T.*)?");

    /**
     * Which asset field each barcode position fills (AssetRegistryActivity's three slots).
     */
    private static final Map<String, String> POSITIONS = new HashMap<>();

    static {
        POSITIONS.put("inside_wall", "inside_code");
        POSITIONS.put("outside_door", "outside_code");
        POSITIONS.put("outside_front", "outside_front_code");
    }

    private final Map<String, List<JsonObject>> mData = new LinkedHashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();

    Store(JsonObject seed) {
        LocalDate today = LocalDate.now();
        for (String name : COLLECTIONS) {
            List<JsonObject> items = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement item : seed.getAsJsonArray(name)) {
                    items.add(resolveDates(item, today).getAsJsonObject());
                }
            }
            mData.put(name, items);
        }
    }

    synchronized List<JsonObject> stored(String collection) {
        List<JsonObject> copies = new ArrayList<>();
        if (mData.containsKey(collection)) {
            for (JsonObject item : mData.get(collection)) {
                copies.add(item.deepCopy());
            }
        }
        return copies;
    }

    // region sessions and users

    synchronized Reply signIn(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        for (JsonObject user : mData.get("users")) {
            if (email != null && password != null
                    && email.equalsIgnoreCase(string(user, "email"))
                    && password.equals(string(user, "password"))) {
                String token = UUID.randomUUID().toString();
                int userId = integer(user, "id");
                mSessions.put(token, userId);
                JsonObject session = new JsonObject();
                session.addProperty("id", userId);
                session.addProperty("auth_server_token", token);
                session.add("user", userView(user, token));
                return Reply.ok(session);
            }
        }
        return Reply.error(401, "Invalid email or password.");
    }

    synchronized Integer userIdFor(String token) {
        return token == null ? null : mSessions.get(token);
    }

    synchronized Reply user(int userId, String token) {
        return Reply.ok(userView(find("users", userId), token));
    }

    /**
     * Takes the keys ArcherApi.updateUser sends (firstName, lastName, password, email); empty
     * values change nothing.
     */
    synchronized Reply updateUser(int userId, String token, JsonObject body) {
        JsonObject user = find("users", userId);
        String[][] fields = {{"firstName", "first_name"}, {"lastName", "last_name"},
                {"password", "password"}, {"email", "email"}};
        for (String[] field : fields) {
            String value = string(body, field[0]);
            if (value != null && !value.isEmpty()) {
                user.addProperty(field[1], value);
            }
        }
        return Reply.ok(userView(user, token));
    }

    /**
     * The user as users.data.User reads it: no password, and the session token as api_key.
     */
    private JsonObject userView(JsonObject user, String token) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.addProperty("api_key", token);
        return view;
    }

    // endregion

    synchronized Reply all(String collection) {
        JsonArray items = new JsonArray();
        for (JsonObject item : mData.get(collection)) {
            items.add(item.deepCopy());
        }
        return Reply.ok(items);
    }

    // region dock inventories

    /**
     * The filter is a JSON list of {"key": ..., "value": ...}; an inventory matches when each
     * key's value, as text, equals the given value ("false", "12").
     */
    synchronized Reply dockInventories(String filter) {
        JsonArray filters = filter == null || filter.isEmpty()
                ? new JsonArray() : JsonParser.parseString(filter).getAsJsonArray();
        JsonArray result = new JsonArray();
        for (JsonObject inventory : mData.get("dock_inventories")) {
            boolean matches = true;
            for (JsonElement f : filters) {
                String key = string(f.getAsJsonObject(), "key");
                String value = string(f.getAsJsonObject(), "value");
                JsonElement held = key == null ? null : inventory.get(key);
                if (held == null || !held.isJsonPrimitive() || !held.getAsString().equals(value)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(inventoryView(inventory));
            }
        }
        return Reply.ok(result);
    }

    synchronized Reply createDockInventory(int userId, JsonObject body) {
        Integer nodeId = integer(body, "node_id");
        if (nodeId == null || find("warehouses", nodeId) == null) {
            return Reply.error(422, "Node must exist");
        }
        JsonObject inventory = new JsonObject();
        inventory.addProperty("id", nextId("dock_inventories"));
        inventory.addProperty("node_id", nodeId);
        inventory.addProperty("person_id", userId);
        inventory.addProperty("date", now());
        inventory.addProperty("deleted", false);
        inventory.addProperty("archived", false);
        mData.get("dock_inventories").add(inventory);
        return Reply.created(inventoryView(inventory));
    }

    /**
     * Sets every field sent except the id.
     */
    synchronized Reply updateDockInventory(int id, JsonObject body) {
        JsonObject inventory = find("dock_inventories", id);
        if (inventory == null) {
            return Reply.error(404, "Dock inventory not found");
        }
        body.remove("id");
        merge(inventory, body);
        return Reply.ok(inventoryView(inventory));
    }

    private JsonObject inventoryView(JsonObject inventory) {
        JsonObject view = inventory.deepCopy();
        JsonObject node = find("warehouses", integer(inventory, "node_id"));
        JsonObject person = find("users", integer(inventory, "person_id"));
        view.addProperty("node_name", node == null ? null : string(node, "long_name"));
        view.addProperty("person_name", person == null ? null
                : string(person, "first_name") + " " + string(person, "last_name"));
        return view;
    }

    // endregion

    // region dock inventory records

    synchronized Reply dockInventoryRecords(int inventoryId) {
        if (find("dock_inventories", inventoryId) == null) {
            return Reply.error(404, "Dock inventory not found");
        }
        JsonArray result = new JsonArray();
        for (JsonObject record : mData.get("dock_inventory_records")) {
            if (integer(record, "dock_inventory_id") == inventoryId) {
                result.add(recordView(record));
            }
        }
        return Reply.ok(result);
    }

    synchronized Reply createDockInventoryRecord(JsonObject body) {
        Integer inventoryId = integer(body, "dock_inventory_id");
        if (inventoryId == null || find("dock_inventories", inventoryId) == null) {
            return Reply.error(422, "Dock inventory must exist");
        }
        Integer loadId = integer(body, "load_id");
        if (loadId == null || find("loads", loadId) == null) {
            return Reply.error(422, "Load must exist");
        }
        if (commodity(loadId, integer(body, "commodity_id")) == null) {
            return Reply.error(422, "Commodity must belong to the load");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId("dock_inventory_records"));
        record.addProperty("dock_inventory_id", inventoryId);
        record.addProperty("load_id", loadId);
        record.addProperty("commodity_id", integer(body, "commodity_id"));
        record.add("count", copy(body.get("count")));
        record.add("row", copy(body.get("row")));
        mData.get("dock_inventory_records").add(record);
        return Reply.created(recordView(record));
    }

    /**
     * Updates commodity_id, count and row, those that are sent.
     */
    synchronized Reply updateDockInventoryRecord(int id, JsonObject body) {
        JsonObject record = find("dock_inventory_records", id);
        if (record == null) {
            return Reply.error(404, "Dock inventory record not found");
        }
        if (body.has("commodity_id")
                && commodity(integer(record, "load_id"), integer(body, "commodity_id")) == null) {
            return Reply.error(422, "Commodity must belong to the load");
        }
        for (String key : new String[]{"commodity_id", "count", "row"}) {
            if (body.has(key)) {
                record.add(key, copy(body.get(key)));
            }
        }
        return Reply.ok(recordView(record));
    }

    synchronized Reply deleteDockInventoryRecord(int id) {
        JsonObject record = find("dock_inventory_records", id);
        if (record == null) {
            return Reply.error(404, "Dock inventory record not found");
        }
        JsonObject view = recordView(record);
        mData.get("dock_inventory_records").remove(record);
        return Reply.ok(view);
    }

    /**
     * The record with its load's and commodity's details, as DockInventoryRecord reads them.
     */
    private JsonObject recordView(JsonObject record) {
        JsonObject view = record.deepCopy();
        JsonObject load = find("loads", integer(record, "load_id"));
        JsonObject commodity = commodity(integer(record, "load_id"), integer(record, "commodity_id"));
        if (load != null) {
            view.add("service_level", copy(load.get("service_level")));
            view.add("reefer_temp", copy(load.get("reefer_temp")));
        }
        if (commodity != null) {
            JsonObject details = commodityView(commodity);
            view.add("commodity_count", details.get("count"));
            view.add("city", details.get("city"));
            view.add("state", details.get("state"));
            view.add("delivery_date", details.get("delivery_date"));
            view.add("split", details.get("split"));
        }
        return view;
    }

    // endregion

    // region loads

    synchronized Reply searchLoad(String loadIdText) {
        JsonObject load = null;
        try {
            load = find("loads", Integer.parseInt(loadIdText));
        } catch (NumberFormatException e) {
            // not a number, so no load
        }
        if (load == null) {
            return Reply.error(404, "Load " + loadIdText + " not found");
        }
        JsonObject view = new JsonObject();
        view.add("id", copy(load.get("id")));
        view.add("service_level", copy(load.get("service_level")));
        view.add("reefer_temp", copy(load.get("reefer_temp")));
        JsonArray commodities = new JsonArray();
        for (JsonElement commodity : load.getAsJsonArray("commodities")) {
            commodities.add(commodityView(commodity.getAsJsonObject()));
        }
        view.add("commodities", commodities);
        return Reply.ok(view);
    }

    /**
     * A commodity as models.Commodity reads it: its count is the sum of its pieces, it is split
     * when it lies in more than one piece, and each piece carries its location warehouse and its
     * cargo consolidation (with the last map update) in full.
     */
    private JsonObject commodityView(JsonObject commodity) {
        JsonObject view = new JsonObject();
        view.add("id", copy(commodity.get("id")));
        view.add("city", copy(commodity.get("city")));
        view.add("state", copy(commodity.get("state")));
        view.add("delivery_date", copy(commodity.get("delivery_date")));
        JsonArray pieces = new JsonArray();
        int count = 0;
        for (JsonElement element : commodity.getAsJsonArray("pieces")) {
            JsonObject piece = element.getAsJsonObject();
            JsonObject pieceView = new JsonObject();
            pieceView.add("id", copy(piece.get("id")));
            pieceView.add("count", copy(piece.get("count")));
            pieceView.add("dispatch_date", copy(piece.get("dispatch_date")));
            JsonObject location = find("warehouses", integer(piece, "location_id"));
            if (location != null) {
                pieceView.add("location", location.deepCopy());
            }
            JsonObject consolidation = find("cargo_consolidations", integer(piece, "cargo_consolidation_id"));
            if (consolidation != null) {
                pieceView.add("cargo_consolidation", consolidation.deepCopy());
            }
            pieces.add(pieceView);
            count += integer(piece, "count");
        }
        view.addProperty("count", count);
        view.addProperty("split", pieces.size() > 1);
        view.add("commodity_pieces", pieces);
        return view;
    }

    private JsonObject commodity(Integer loadId, Integer commodityId) {
        JsonObject load = find("loads", loadId);
        if (load == null || commodityId == null) {
            return null;
        }
        for (JsonElement commodity : load.getAsJsonArray("commodities")) {
            if (commodityId.equals(integer(commodity.getAsJsonObject(), "id"))) {
                return commodity.getAsJsonObject();
            }
        }
        return null;
    }

    // endregion

    // region trailer inventories

    /**
     * Creates (id null) or updates the inventory and stores the records sent with it. The server
     * ids travel as "id" (the app's aid) and the app's own ids stay under "client_id"; each record
     * gets the server parent id as trailer_inventory_id, and everything is marked synced. The
     * records sent replace those held, and the answer is the inventory with them.
     */
    synchronized Reply saveTrailerInventory(Integer id, JsonObject body) {
        JsonObject sent = body.deepCopy();
        JsonElement sentRecords = sent.remove("trailer_inventory_records");
        boolean creating = id == null;
        JsonObject inventory;
        if (creating) {
            id = nextId("trailer_inventories");
            inventory = new JsonObject();
            mData.get("trailer_inventories").add(inventory);
        } else {
            inventory = find("trailer_inventories", id);
            if (inventory == null) {
                return Reply.error(404, "Trailer inventory not found");
            }
        }
        merge(inventory, sent);
        inventory.addProperty("id", id);
        inventory.addProperty("sync_pending", false);

        List<JsonObject> records = mData.get("trailer_inventory_records");
        if (sentRecords != null && sentRecords.isJsonArray()) {
            List<JsonObject> sentHeld = new ArrayList<>();
            for (JsonElement element : sentRecords.getAsJsonArray()) {
                JsonObject sentRecord = element.getAsJsonObject();
                Integer recordId = integer(sentRecord, "id");
                JsonObject record = recordId == null ? null : find("trailer_inventory_records", recordId);
                if (record == null) {
                    record = new JsonObject();
                    records.add(record);
                }
                merge(record, sentRecord);
                record.addProperty("id", recordId == null || recordId == 0
                        ? nextId("trailer_inventory_records") : recordId);
                record.addProperty("trailer_inventory_id", id);
                record.addProperty("sync_pending", false);
                sentHeld.add(record);
            }
            final Integer parentId = id;
            records.removeIf(record -> parentId.equals(integer(record, "trailer_inventory_id"))
                    && !sentHeld.contains(record));
        }

        JsonObject view = inventory.deepCopy();
        JsonArray held = new JsonArray();
        for (JsonObject record : records) {
            if (id.equals(integer(record, "trailer_inventory_id"))) {
                held.add(record.deepCopy());
            }
        }
        view.add("trailer_inventory_records", held);
        return creating ? Reply.created(view) : Reply.ok(view);
    }

    // endregion

    /**
     * Puts a scanned barcode in one of the asset's three slots. A value that any asset already
     * holds is refused.
     */
    synchronized Reply createAssetBarcode(int assetId, JsonObject body) {
        JsonObject asset = find("assets", assetId);
        if (asset == null) {
            return Reply.error(404, "Asset not found");
        }
        String value = string(body, "value");
        String field = POSITIONS.get(string(body, "barcode_position"));
        if (value == null || value.isEmpty()) {
            return Reply.error(422, "Value can't be blank");
        }
        if (field == null) {
            return Reply.error(422, "Barcode position is not included in the list");
        }
        for (JsonObject other : mData.get("assets")) {
            for (String slot : POSITIONS.values()) {
                if (value.equals(string(other, slot))) {
                    return Reply.error(422, "Value has already been taken");
                }
            }
        }
        asset.addProperty(field, value);
        JsonObject barcode = new JsonObject();
        barcode.addProperty("id", nextId("asset_barcodes"));
        barcode.addProperty("asset_id", assetId);
        barcode.addProperty("value", value);
        barcode.add("barcode_position", copy(body.get("barcode_position")));
        mData.get("asset_barcodes").add(barcode);
        return Reply.created(barcode.deepCopy());
    }

    /**
     * Keeps the report (the real backend writes it to Google Drive) and answers with it.
     */
    synchronized Reply keepReport(JsonObject body) {
        mData.get("report_cache").add(body.deepCopy());
        return Reply.created(body);
    }

    // region helpers

    private JsonObject find(String collection, Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonObject item : mData.get(collection)) {
            if (id.equals(integer(item, "id"))) {
                return item;
            }
        }
        return null;
    }

    private int nextId(String collection) {
        int max = 0;
        for (JsonObject item : mData.get(collection)) {
            Integer id = integer(item, "id");
            if (id != null && id > max) {
                max = id;
            }
        }
        return max + 1;
    }

    private static Integer integer(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /**
     * Sets every member of from on to, so what was held and not sent stays.
     */
    private static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            to.add(entry.getKey(), entry.getValue().deepCopy());
        }
    }

    private static JsonElement copy(JsonElement value) {
        return value == null ? null : value.deepCopy();
    }

    /**
     * The current time in UTC, e.g. "2024-05-01T14:03:00Z", which Base.parseDate and Gson read.
     */
    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").format(ZonedDateTime.now(ZoneOffset.UTC));
    }

    private static JsonElement resolveDates(JsonElement element, LocalDate today) {
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), resolveDates(entry.getValue(), today));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(resolveDates(item, today));
            }
            return array;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(element.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                String time = m.group(2) == null ? "" : m.group(2);
                return new JsonPrimitive(today.plusDays(days) + time);
            }
        }
        return element;
    }

    // endregion
}
