/*
 * Wraps the trailer inventory DAO. Reads return LiveData queries straight from the DAO, and each
 * write is handed to its own AsyncTask so it runs off the calling thread. The DAO comes from the
 * database instance returned by TrailerInventoryDatabase.getInstance. The repository holds a
 * single cached query field, which the warehouse-filtered read overwrites.
 */
package com.brisavio.warehouse_inventory.trailerInventory;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.List;

public class TrailerInventoryRepository {

    private TrailerInventoryDao mTrailerInventoryDao;
    /**
     * Last query handed out; it starts as the unfiltered one and is replaced by each filtered
     * call.
     */
    private LiveData<List<TrailerInventory>> mAllInventories;

    TrailerInventoryRepository(Application application) {
        TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(application);
        mTrailerInventoryDao = db.getTrailerInventoryDao();
        mAllInventories = mTrailerInventoryDao.getTrailerInventories();
    }

    LiveData<List<TrailerInventory>> getAllInventories() {
        return mAllInventories;
    }

    /**
     * Builds a new query on every call. After a call with id 3, getAllInventories() also returns
     * the id-3 query instead of all rows.
     */
    LiveData<List<TrailerInventory>> getAllInventories(int warehouseId) {
        mAllInventories = mTrailerInventoryDao.getTrailerInventories(warehouseId);
        return mAllInventories;
    }

    /**
     * Inserting item on database
     */

    public void insert(TrailerInventory inventory) {
        // Returns before the write finishes. execute uses AsyncTask's default serial executor, so
        // an insert followed by a delete runs in that order.
        new insertAsyncTask(mTrailerInventoryDao).execute(inventory);
    }

    public void delete(TrailerInventory inventory) {
        new deleteAsyncTask(mTrailerInventoryDao).execute(inventory);
    }

    public void update(TrailerInventory inventory) {
        new updateAsyncTask(mTrailerInventoryDao).execute(inventory);
    }

    /**
     * Static, so a queued task keeps no reference to the repository and holds only the DAO.
     */
    private static class insertAsyncTask extends AsyncTask<TrailerInventory, Void, Void> {
        private TrailerInventoryDao mAsyncTaskDao;

        insertAsyncTask(TrailerInventoryDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventory... params) {
            // Only the first argument is written, and any others passed to execute are ignored;
            // the same holds for the delete and update tasks.
            mAsyncTaskDao.insertTrailerInventory(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<TrailerInventory, Void, Void> {
        private TrailerInventoryDao mAsyncTaskDao;

        deleteAsyncTask(TrailerInventoryDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventory... params) {
            mAsyncTaskDao.deleteTrailerInventory(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<TrailerInventory, Void, Void> {
        private TrailerInventoryDao mAsyncTaskDao;

        updateAsyncTask(TrailerInventoryDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventory... params) {
            mAsyncTaskDao.updateTrailerInventory(params[0]);
            return null;
        }
    }

}
