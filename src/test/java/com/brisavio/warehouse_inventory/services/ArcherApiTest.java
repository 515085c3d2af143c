/*
 * Calls each API client method against the backend and checks both the model objects passed to the
 * callback and the records the backend stored. Most tests start from signedInApi, which logs a
 * fresh client in so that later calls carry its token. Calls finish asynchronously, so each one is
 * paired with an Answer that records the callback's arguments; its await and awaitError poll until
 * the call is done and then check the outcome. The last test restarts the backend so that the
 * stored token is unknown, and it checks the logout and the opening of sign-in that follow.
 */
package com.brisavio.warehouse_inventory.services;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.managers.PrefManager;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.models.Commodity;
import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.ReportCache;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.apis.ArcherApi;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.LoginActivity;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;
import com.brisavio.warehouse_inventory.users.data.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ArcherApi call, through VolleySingleton and the backend setting, answered by the stand-in.
 */
public class ArcherApiTest extends InventoryTestSupport {

    /**
     * The application context is shared by the clients under test and by the PrefManagers that
     * read back what a login stored.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * One call's answer as its callback got it.
     */
    private static class Answer implements GenericCallback<Object> {
        /**
         * done tells a finished call from one still in flight, because a call that succeeds with
         * no value also leaves result null.
         */
        boolean done;
        Object result;
        ErrorResponse err;

        @Override
        public void onDone(Object result, ErrorResponse err) {
            this.done = true;
            this.result = result;
            this.err = err;
        }

        /**
         * The unchecked cast lets each test name the model type it expects; a wrong type fails
         * with a ClassCastException where the value is assigned.
         */
        @SuppressWarnings("unchecked")
        <T> T await() {
            waitUntil("the backend's answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            // On failure the assertion message is the error's own text, so a broken call reports
            // what the backend said; getMessage is reached only when err is not null.
            assertNull(err == null ? null : err.getMessage(), err);
            return (T) result;
        }

        /**
         * Counterpart of await for calls expected to fail: it demands that no result arrived and
         * returns the error's message for the test to compare.
         */
        String awaitError() {
            waitUntil("the backend's error", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            assertNull(result);
            return err.getMessage();
        }
    }

    /**
     * A fresh client (no stored key) signed in through logIn, as LoginPresenter does.
     */
    private ArcherApi signedInApi() {
        ArcherApi api = new ArcherApi(mApp);
        Answer answer = new Answer();
        // await fails the test on any login error, so every test built on this helper stops here
        // if login breaks.
        api.logIn(EMAIL, PASSWORD, answer);
        answer.await();
        return api;
    }

    /**
     * Builds a request body from alternating keys and values: map("node_id", 2) gives {node_id=2}.
     * Keys must be Strings, and an odd number of arguments throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void logInStoresTheSessionAndSignsLaterCalls() {
        // A client built before login has no token; the login alone must give it one.
        ArcherApi api = new ArcherApi(mApp);
        Answer login = new Answer();
        api.logIn(EMAIL, PASSWORD, login);
        User user = login.await();
        assertEquals(Integer.valueOf(42), user.getId());

        PrefManager prefs = new PrefManager(mApp);
        // The key returned with the user is the one stored, along with user id 42, and the
        // first-launch state is over.
        assertEquals(user.getApiKey(), prefs.getApiKey());
        assertEquals(42, prefs.getUserId());
        assertFalse(prefs.isFirstLaunch());

        // The same instance now carries the new token: getUser is answered, not refused.
        Answer me = new Answer();
        api.getUser(me);
        User current = me.await();
        assertEquals("Dana", current.getFirstName());
        assertEquals(Integer.valueOf(1), current.getNodeId());
    }

    @Test
    public void refusedLogInReportsTheBackendsTextWithoutLogout() {
        Answer login = new Answer();
        // A wrong password brings the backend's text back through the callback; no session is
        // stored and, unlike a refused token, no screen is started.
        new ArcherApi(mApp).logIn(EMAIL, "wrong", login);
        assertEquals("Invalid email or password.", login.awaitError());
        assertTrue(new PrefManager(mApp).isFirstLaunch());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void updateUserSetsOnlyTheNonEmptyFields() {
        Answer answer = new Answer();
        // Empty and null arguments are both left out of the update, so only the first name
        // changes: the last name and the stored password keep their values.
        signedInApi().updateUser("Danielle", "", null, null, answer);
        User user = answer.<User>await();
        assertEquals("Danielle", user.getFirstName());
        assertEquals("Reyes", user.getLastName());
        JsonObject stored = stored("users", 42);
        assertEquals("Danielle", stored.get("first_name").getAsString());
        assertEquals("inventory1", stored.get("password").getAsString());
    }

    @Test
    public void getWarehousesListsEveryNode() {
        Answer answer = new Answer();
        signedInApi().getWarehouses(answer);
        List<Warehouse> warehouses = answer.await();
        // Six nodes come back in the backend's order, the last one of node type 3.
        assertEquals(6, warehouses.size());
        assertEquals("Chicago Warehouse", warehouses.get(0).getLongName());
        assertEquals(Integer.valueOf(3), warehouses.get(5).getNodeTypeId());
    }

    @Test
    public void getTrailerCodesListsPrefixesWithTheirTypes() {
        Answer answer = new Answer();
        signedInApi().getTrailerCodes(answer);
        List<TrailerCode> codes = answer.await();
        assertEquals(4, codes.size());
        assertEquals("WARZ", codes.get(2).getName());
        assertEquals(2, codes.get(2).getAssetTypeId());
    }

    @Test
    public void getAssetsCarriesTheRegisteredBarcodes() {
        Answer answer = new Answer();
        signedInApi().getAssets(answer);
        List<Asset> assets = answer.await();
        assertEquals(6, assets.size());
        assertEquals("WARZ1001", assets.get(0).getAssetCode());
        // The first asset counts as registered; the second has an outside code and still reports
        // false.
        assertTrue(assets.get(0).isRegistered());
        assertEquals("WA-10022", assets.get(1).getOutsideCode());
        assertFalse(assets.get(1).isRegistered());
    }

    @Test
    public void getDockInventoryListsOnlyOpenOnesOfThatNode() {
        Answer answer = new Answer();
        signedInApi().getDockInventory(1, answer);
        List<DockInventory> inventories = answer.await();
        // 2 is archived, 3 belongs to node 2, 4 is deleted.
        assertEquals(2, inventories.size());
        assertEquals(1, inventories.get(0).getId());
        assertEquals(5, inventories.get(1).getId());
        // Each inventory comes with the person's and the node's names resolved, not as bare ids.
        assertEquals("Dana Reyes", inventories.get(0).getPersonName());
        assertEquals("Chicago Warehouse", inventories.get(0).getNodeName());
    }

    @Test
    public void createDockInventoryThenUpdateDockInventoryArchivesIt() {
        ArcherApi api = signedInApi();
        Answer created = new Answer();
        // Only node_id is sent; the stored person_id of 42 shows that the person comes from the
        // signed-in session, and id 6 follows the five existing inventories.
        api.createDockInventory(map("node_id", 2), created);
        DockInventory inventory = created.await();
        assertEquals(6, inventory.getId());
        assertEquals("Dallas Warehouse", inventory.getNodeName());
        assertEquals(42, stored("dock_inventories", 6).get("person_id").getAsInt());

        Answer updated = new Answer();
        // The update sends only archived=true and returns the same inventory; the backend's copy
        // must now be archived.
        api.updateDockInventory(6, map("archived", true), updated);
        assertEquals(6, updated.<DockInventory>await().getId());
        assertTrue(stored("dock_inventories", 6).get("archived").getAsBoolean());
    }

    @Test
    public void getDockInventoryRecordsCarryTheirLoadAndCommodity() {
        Answer answer = new Answer();
        signedInApi().getDockInventoryRecords(1, answer);
        List<DockInventoryRecord> records = answer.await();
        // The records come joined with their load and commodity, so city, service level, split and
        // reefer temperature arrive with each record, the temperature as a string.
        assertEquals(3, records.size());
        DockInventoryRecord first = records.get(0);
        assertEquals(Integer.valueOf(11), first.getId());
        assertEquals(712345, first.getLoadId());
        assertEquals("A3", first.getRow());
        assertEquals(Integer.valueOf(9), first.getCommodityCount());
        assertTrue(first.getSplit());
        assertEquals("Nashville", first.getCity());
        assertEquals("guaranteed", first.getServiceLevel());
        assertEquals("34", records.get(1).getReeferTemp());
    }

    @Test
    public void dockInventoryRecordIsCreatedUpdatedAndDeleted() {
        ArcherApi api = signedInApi();
        Answer created = new Answer();
        // The new record gets id 15, and its city, Louisville, comes back with commodity 502 of
        // load 712345.
        api.createDockInventoryRecord(map("load_id", 712345, "commodity_id", 502, "count", 6,
                "row", "E1", "dock_inventory_id", 5), created);
        DockInventoryRecord record = created.await();
        assertEquals(Integer.valueOf(15), record.getId());
        assertEquals("Louisville", record.getCity());
        assertEquals(5, stored("dock_inventory_records", 15).get("dock_inventory_id").getAsInt());

        Answer updated = new Answer();
        // Switching the commodity to 501 changes the returned city to Nashville, so the city
        // follows the commodity rather than staying fixed on the record.
        api.updateDockInventoryRecord(15, map("commodity_id", 501, "count", 3, "row", "E2"), updated);
        record = updated.await();
        assertEquals(Integer.valueOf(3), record.getCount());
        assertEquals("Nashville", record.getCity());
        assertEquals("E2", stored("dock_inventory_records", 15).get("row").getAsString());

        Answer deleted = new Answer();
        // Delete returns the removed record, and the store then has nothing under id 15, so stored
        // gives null.
        api.deleteDockInventoryRecord(15, deleted);
        assertEquals(Integer.valueOf(15), deleted.<DockInventoryRecord>await().getId());
        assertNull(stored("dock_inventory_records", 15));
    }

    @Test
    public void searchLoadFindsItsCommoditiesAndReportsAnUnknownLoad() {
        ArcherApi api = signedInApi();
        Answer found = new Answer();
        // The load's first commodity is split, with a count of 9 spread over 3 pieces; the second
        // is not split.
        api.searchLoad(712345, found);
        LoadSearch load = found.await();
        assertEquals("guaranteed", load.getServiceLevel());
        assertEquals(2, load.getCommodities().size());
        Commodity nashville = load.getCommodities().get(0);
        assertEquals(Integer.valueOf(9), nashville.getCount());
        assertTrue(nashville.isSplit());
        assertEquals(3, nashville.getCommodityPieces().size());
        assertFalse(load.getCommodities().get(1).isSplit());

        Answer unknown = new Answer();
        // An unknown load fails with the backend's message, which names the load number.
        api.searchLoad(999, unknown);
        assertEquals("Load 999 not found", unknown.awaitError());
    }

    @Test
    public void reportCacheKeepsTheReportOfTheWarehouse() {
        Warehouse warehouse = new Warehouse(1, "CHI");
        warehouse.setLongName("Chicago Warehouse");
        TrailerInventory inventory = new TrailerInventory();
        // Only aid is set on the inventory, and the cached report stores that aid, 8, as
        // inventory_id, together with the warehouse's long name.
        inventory.setAid(8);
        Answer answer = new Answer();
        signedInApi().reportCache(new ReportCache(inventory, warehouse), answer);
        answer.await();
        JsonObject kept = backend.stored("report_cache").get(0);
        assertEquals("trailer_inventory", kept.get("report_type").getAsString());
        assertEquals(8, kept.get("inventory_id").getAsInt());
        assertEquals("Chicago Warehouse", kept.get("node_name").getAsString());
    }

    @Test
    public void trailerInventoryIsCreatedThenUpdatedWithItsRecords() {
        ArcherApi api = signedInApi();
        TrailerInventory inventory = new TrailerInventory();
        inventory.setId(3);
        inventory.setNodeId(1);
        // A local inventory with id 3 and one record with aid 0; the tests pass aid 0 for records
        // not yet uploaded.
        inventory.setTrailerInventoryRecords(Arrays.asList(record(21, 0, 101)));
        Answer created = new Answer();
        api.createTrailerInventory(inventory, created);
        TrailerInventory saved = created.await();
        // The local id comes back as sent, while aid is filled from the server: 1 for the
        // inventory and for its record, whose aTrailerInventoryId points at the inventory's aid of
        // 1.
        assertEquals(3, saved.getId());
        assertEquals(1, saved.getAid());
        assertFalse(saved.getSyncPending());
        TrailerInventoryRecord first = saved.getTrailerInventoryRecords().get(0);
        assertEquals(21, first.getId());
        assertEquals(1, first.getAid());
        assertEquals(1, first.getATrailerInventoryId());
        assertFalse(first.isSyncPending());

        // The app uploads again with the server ids it got back and one more record.
        List<TrailerInventoryRecord> records = new ArrayList<>(saved.getTrailerInventoryRecords());
        // The added record still has aid 0; the update gives it aid 2, and the backend still holds
        // a single inventory.
        records.add(record(22, 0, 102));
        saved.setTrailerInventoryRecords(records);
        Answer updated = new Answer();
        api.updateTrailerInventory(saved, updated);
        List<TrailerInventoryRecord> held = updated.<TrailerInventory>await().getTrailerInventoryRecords();
        assertEquals(2, held.size());
        assertEquals(22, held.get(1).getId());
        assertEquals(2, held.get(1).getAid());
        assertEquals(1, backend.stored("trailer_inventories").size());
    }

    /**
     * Builds a record from a local id, an aid and an asset id, with no other fields set.
     */
    private static TrailerInventoryRecord record(int id, int aid, int assetId) {
        TrailerInventoryRecord record = new TrailerInventoryRecord();
        record.setId(id);
        record.setAid(aid);
        record.setAssetId(assetId);
        return record;
    }

    @Test
    public void createAssetBarcodeFillsTheSlotAndCarriesTheRefusalText() {
        ArcherApi api = signedInApi();
        Answer answer = new Answer();
        // barcode_position names the slot the value fills: inside_wall sets inside_code.
        api.createAssetBarcode(103, map("value", "WA-10031", "barcode_position", "inside_wall"), answer);
        answer.await();
        assertEquals("WA-10031", stored("assets", 103).get("inside_code").getAsString());

        Answer taken = new Answer();
        // The same value given to another asset is refused with the backend's uniqueness text, and
        // that asset's outside_code stays unset.
        api.createAssetBarcode(104, map("value", "WA-10031", "barcode_position", "outside_door"), taken);
        assertTrue(taken.awaitError().contains("has already been taken"));
        assertFalse(stored("assets", 104).has("outside_code"));
    }

    @Test
    public void expiredSessionLogsOutAndOpensSignIn() {
        signedInApi();
        // A screen's client, built on the stored session; then the backend restarts and no
        // longer knows the token.
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ArcherApi api = new ArcherApi(screen);
        backend.stop();
        backend = BackendStub.start();
        // The restarted backend may listen at a new address, so the property behind
        // VolleySingleton.BACKEND_PROPERTY is pointed at it again before the next request.
        System.setProperty(VolleySingleton.BACKEND_PROPERTY, backend.baseUrl());

        Answer answer = new Answer();
        // Any call is now refused; instead of answering the callback, the client starts
        // LoginActivity from the screen it was built on.
        api.getDockInventory(1, answer);
        waitUntil("sign-in to open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Your session has expired. Please login again.", ShadowToast.getTextOfLatestToast());
        // The callback never runs on this path.
        assertFalse(answer.done);
        // The session that signedInApi stored is gone, as after a sign-out.
        PrefManager prefs = new PrefManager(mApp);
        assertEquals("", prefs.getApiKey());
        assertEquals(0, prefs.getUserId());
        assertTrue(prefs.isFirstLaunch());

        // The next start of the app opens sign-in again.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        startedActivity(next, LoginActivity.class);
    }
}
