/*
 * A lifecycle-scoped view model that creates one record repository and forwards the inventory id,
 * inserts and updates to it. The record-list LiveData is fetched on the first request and cached,
 * so later calls return that same object even if a different id is set afterwards.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;

public class TrailerInventoryPresenter extends AndroidViewModel  {
    private TrailerInventoryRecordRepository mRepository;

    private LiveData<List<TrailerInventoryRecord>> mTrailerInventoryRecords;
    private int mTrailerInventoryId;

    public TrailerInventoryPresenter(Application application) {
        super(application);
        mRepository = new TrailerInventoryRecordRepository(application);
    }

    public void setTrailerInventoryId(int id) {
        this.mRepository.setTrailerInventoryId(id);
    }

    /**
     * Package-private; the activity observes the result and reads its current value when it saves.
     */
    LiveData<List<TrailerInventoryRecord>> getAllTrailerInventoryRecords() {
        if(mTrailerInventoryRecords == null){
            this.mTrailerInventoryRecords = mRepository.getAllTrailerInventoryRecords();
        }
        return mTrailerInventoryRecords;
    }

    public void insert(TrailerInventoryRecord inventoryRecord) {
        mRepository.insert(inventoryRecord);
    }

    public void update(TrailerInventoryRecord inventoryRecord) {
        mRepository.update(inventoryRecord);
    }

    /**
     * Batch form, used after a server save to store every returned record at once.
     */
    public void update(List<TrailerInventoryRecord> inventoryRecords) {
        mRepository.update(inventoryRecords);
    }
}
