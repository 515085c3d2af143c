/*
 * Gives the fragment its trailer inventory queries and writes through a repository it creates
 * itself. It keeps the last query it handed out, so that query lives as long as the view model
 * does.
 */
package com.brisavio.warehouse_inventory.trailerInventory;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.List;

public class TrailerInventoryViewModel extends AndroidViewModel {
    private TrailerInventoryRepository mRepository;
    private LiveData<List<TrailerInventory>> mTrailerInventories;

    public TrailerInventoryViewModel(Application application) {
        super(application);
        mRepository = new TrailerInventoryRepository(application);
        mTrailerInventories = mRepository.getAllInventories();
    }

    LiveData<List<TrailerInventory>> getAllTrailerInventories() {
        return mTrailerInventories;
    }

    /**
     * Replaces the held query, so a later getAllTrailerInventories() returns this warehouse's rows
     * rather than all rows.
     */
    LiveData<List<TrailerInventory>> getAllTrailerInventories(int warehouseId) {
        mTrailerInventories = mRepository.getAllInventories(warehouseId);
        return mTrailerInventories;
    }

    /**
     * These writes return at once, and the repository finishes them in the background.
     */
    public void insert(TrailerInventory inventory) {
        mRepository.insert(inventory);
    }

    public void delete(TrailerInventory inventory) {
        mRepository.delete(inventory);
    }

    public void update(TrailerInventory inventory) {
        mRepository.update(inventory);
    }
}
