/*
 * Tests the app's database through its DAOs and asset repository. Helpers insert inventories,
 * records and assets, and the tests read them back either directly or through LiveData.
 * observeUntil watches a LiveData as a screen would and runs the main looper until the value
 * passes a check. Covered here are per-inventory record counts and pending sums, trailer code
 * order, QR lookup, keyword filtering, removal of an inventory's records and repository writes.
 */
package com.brisavio.warehouse_inventory.trailerdb;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerdb.Repos.AssetRepository;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's own database, as the screens read and write it.
 */
public class TrailerInventoryDatabaseTest extends InventoryTestSupport {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The same shared instance that getInstance gives the screens.
     */
    private final TrailerInventoryDatabase mDb = TrailerInventoryDatabase.getInstance(mApp);

    /**
     * Observes the LiveData as a screen does and runs the main looper until its value passes the
     * check; returns that value.
     */
    private static <T> T observeUntil(final LiveData<T> data, final String what, final Check<T> check) {
        // Single-slot arrays let the anonymous observer write values that the wait can read;
        // captured locals themselves cannot be reassigned.
        final Object[] latest = new Object[1];
        // Separates "no value yet" from a value that is null or empty.
        final boolean[] seen = new boolean[1];
        // The observer needs no lifecycle owner and stays attached. A second call on the same
        // LiveData, as in the first test, adds another observer.
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                latest[0] = value;
                seen[0] = true;
            }
        });
        waitUntil(what, new Callable<Boolean>() {
            @SuppressWarnings("unchecked")
            @Override
            public Boolean call() {
                // The slot holds Object, hence the unchecked cast back to T.
                return seen[0] && check.passes((T) latest[0]);
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) latest[0];
        return value;
    }

    private interface Check<T> {
        boolean passes(T value);
    }

    private int inventory(int nodeId) {
        TrailerInventory inventory = new TrailerInventory();
        inventory.setNodeId(nodeId);
        // The insert returns the new row id as a long, which is narrowed to int.
        return (int) mDb.getTrailerInventoryDao().insertTrailerInventory(inventory);
    }

    private TrailerInventoryRecord record(int inventoryId, boolean pending, boolean deleted) {
        TrailerInventoryRecord record = new TrailerInventoryRecord();
        record.setTrailerInventoryId(inventoryId);
        record.setSyncPending(pending);
        record.setDeleted(deleted);
        // The inserted id is stored back on the object, so a later update through it hits the same
        // row.
        record.setId((int) mDb.getTrailerInventoryRecordDao().insertTrailerInventoryRecord(record));
        return record;
    }

    private static Asset asset(int id, String code, String inside, String outside, String front) {
        Asset asset = new Asset();
        // Ids are set explicitly so assertions can name them; any of the three codes may be null.
        asset.setId(id);
        asset.setAssetCode(code);
        asset.setInsideCode(inside);
        asset.setOutsideCode(outside);
        asset.setOutsideFrontCode(front);
        return asset;
    }

    @Test
    public void trailerInventoriesOfANodeCarryRecordCountsAndPendingSums() {
        TrailerInventoryDao dao = mDb.getTrailerInventoryDao();
        int counted = inventory(1);
        TrailerInventoryRecord pending = record(counted, true, false);
        record(counted, false, false);
        record(counted, false, false);
        // A deleted record is not counted, but its deletion still waits to be uploaded.
        record(counted, true, true);
        int elsewhere = inventory(2);
        // Node 2 holds a pending record, but the node 1 query must not show it.
        record(elsewhere, true, false);
        int synced = inventory(1);
        record(synced, false, false);

        LiveData<List<TrailerInventory>> node1 = dao.getTrailerInventories(1);
        List<TrailerInventory> list = observeUntil(node1, "node 1's inventories",
                new Check<List<TrailerInventory>>() {
                    @Override
                    public boolean passes(List<TrailerInventory> value) {
                        return value.size() == 2;
                    }
                });
        // The inventory inserted later, which has the higher id, comes first. Its one synced
        // record gives a count of 1 and a sum of 0.
        assertEquals(synced, list.get(0).getId());
        assertEquals(1, list.get(0).getTrailerInventoryRecordsCount());
        assertEquals(0, list.get(0).getTrailerInventoryRecordsSyncedCount());
        assertEquals(counted, list.get(1).getId());
        assertEquals(3, list.get(1).getTrailerInventoryRecordsCount());
        assertEquals(2, list.get(1).getTrailerInventoryRecordsSyncedCount());

        // A change to a record alone refreshes the list, as an upload's result does.
        pending.setSyncPending(false);
        mDb.getTrailerInventoryRecordDao().updateTrailerInventoryRecord(pending);
        // Clearing one pending flag drops the sum from 2 to 1, while the count stays 3.
        list = observeUntil(node1, "the refreshed sums",
                new Check<List<TrailerInventory>>() {
                    @Override
                    public boolean passes(List<TrailerInventory> value) {
                        return value.get(1).getTrailerInventoryRecordsSyncedCount() == 1;
                    }
                });
        assertEquals(3, list.get(1).getTrailerInventoryRecordsCount());
    }

    @Test
    public void inventoryWithoutRecordsCountsNone() {
        // An inventory with no records is still listed, with a count of 0.
        int empty = inventory(3);
        List<TrailerInventory> list = observeUntil(mDb.getTrailerInventoryDao().getTrailerInventories(3),
                "node 3's inventory", new Check<List<TrailerInventory>>() {
                    @Override
                    public boolean passes(List<TrailerInventory> value) {
                        return value.size() == 1;
                    }
                });
        assertEquals(empty, list.get(0).getId());
        assertEquals(0, list.get(0).getTrailerInventoryRecordsCount());
    }

    @Test
    public void trailerCodesListWarzFirst() {
        TrailerCodeDao dao = mDb.getTrailerCodeDao();
        dao.insertTrailerCode(Arrays.asList(new TrailerCode(1, "UTXU", 1), new TrailerCode(2, "WARZ", 1),
                new TrailerCode(3, "SWFT", 1), new TrailerCode(4, "WARZ", 2)));
        List<TrailerCode> codes = dao.getTrailerCodes();
        assertEquals(4, codes.size());
        // Both WARZ codes come first, by id (2, then 4). The rest follow as UTXU then SWFT, by id
        // and not alphabetically.
        assertEquals(2, codes.get(0).getId());
        assertEquals(4, codes.get(1).getId());
        assertEquals("UTXU", codes.get(2).getName());
        assertEquals("SWFT", codes.get(3).getName());
    }

    @Test
    public void assetIsFoundByAnyOfItsThreeQrCodes() {
        AssetDao dao = mDb.getAssetsDao();
        dao.insertAsset(asset(101, "WARZ1001", "WA-10011", "WA-10012", "WA-10013"));
        dao.insertAsset(asset(102, "WARZ1002", null, "WA-10022", null));
        // A lookup matches the inside, outside or outside-front code. Null columns match nothing,
        // and an unknown code gives null.
        assertEquals(101, dao.getAssetFromQRCode("WA-10011").getId());
        assertEquals(101, dao.getAssetFromQRCode("WA-10012").getId());
        assertEquals(101, dao.getAssetFromQRCode("WA-10013").getId());
        assertEquals(102, dao.getAssetFromQRCode("WA-10022").getId());
        assertNull(dao.getAssetFromQRCode("WA-99999"));
    }

    @Test
    public void filteredAssetsAreThoseWhoseCodeHoldsTheKeyword() {
        AssetDao dao = mDb.getAssetsDao();
        dao.insertAsset(asset(101, "WARZ1001", null, null, null));
        dao.insertAsset(asset(102, "WARZ2002", null, null, null));
        dao.insertAsset(asset(106, "UTXU5501", null, null, null));
        // The keyword is lower case yet matches the WARZ codes, and UTXU is left out. The highest
        // id comes first: 102, then 101.
        List<Asset> found = observeUntil(dao.getFilteredAssets("warz"), "the filtered assets",
                new Check<List<Asset>>() {
                    @Override
                    public boolean passes(List<Asset> value) {
                        // The rows were inserted before observing, so the first value given
                        // already holds them.
                        return true;
                    }
                });
        assertEquals(2, found.size());
        assertEquals(102, found.get(0).getId());
        assertEquals(101, found.get(1).getId());
    }

    @Test
    public void deletingAnInventoryRemovesItsRecords() {
        TrailerInventoryRecordDao records = mDb.getTrailerInventoryRecordDao();
        int gone = inventory(1);
        record(gone, true, false);
        record(gone, false, true);
        int kept = inventory(1);
        record(kept, true, false);

        TrailerInventory inventory = new TrailerInventory();
        // Only the id is set; that is enough for the delete.
        inventory.setId(gone);
        mDb.getTrailerInventoryDao().deleteTrailerInventory(inventory);
        // Records of the removed inventory are gone, whether or not they were flagged deleted. The
        // other inventory keeps its record.
        assertEquals(0, records.getTrailerInventoryRecordList(gone).size());
        assertEquals(1, records.getTrailerInventoryRecordList(kept).size());
    }

    @Test
    public void assetsWrittenByTheRepositoryShowInItsLiveData() {
        AssetRepository repository = new AssetRepository(mApp);
        // Only assets with the WARZ code are watched, so UTXU5501 never shows.
        LiveData<List<Asset>> warz = repository.getAllLiveAssets("WARZ");
        repository.insertAll(Arrays.asList(asset(101, "WARZ1001", null, null, null),
                asset(106, "UTXU5501", null, "WA-55012", null)));
        List<Asset> assets = observeUntil(warz, "the downloaded WARZ assets", new Check<List<Asset>>() {
            @Override
            public boolean passes(List<Asset> value) {
                return value.size() == 1;
            }
        });
        assertEquals(101, assets.get(0).getId());

        // A later download replaces the stored asset, and a new one joins, newest id first.
        repository.insert(asset(101, "WARZ1001", "WA-10011", null, null));
        repository.insert(asset(102, "WARZ1002", null, null, null));
        assets = observeUntil(warz, "the written assets", new Check<List<Asset>>() {
            @Override
            public boolean passes(List<Asset> value) {
                // Checks both the count and the inside code, since the two writes may land at
                // different times.
                return value.size() == 2 && value.get(1).getInsideCode() != null;
            }
        });
        assertEquals(102, assets.get(0).getId());
        assertEquals("WA-10011", assets.get(1).getInsideCode());
    }
}
