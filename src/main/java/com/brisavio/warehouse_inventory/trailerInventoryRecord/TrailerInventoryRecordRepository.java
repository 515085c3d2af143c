package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;

/**
 * Wraps the record DAO. Inserts and updates run in AsyncTasks so writes stay off the main thread.
 */
public class TrailerInventoryRecordRepository {

    private TrailerInventoryRecordDao mtrailerInventoryRecordDao;
    private LiveData<List<TrailerInventoryRecord>> mAllInventoryRecs;


    TrailerInventoryRecordRepository(Application application) {
        TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(application);
        mtrailerInventoryRecordDao = db.getTrailerInventoryRecordDao();

    }

    /**
     * Must be set before the first getAllTrailerInventoryRecords call. That call builds the
     * LiveData once with the id current at that moment. A later setTrailerInventoryId does not
     * change the cached query.
     */
    private int mTrailerInventoryId;

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<TrailerInventoryRecord>> getAllTrailerInventoryRecords() {

        if(mAllInventoryRecs == null) {
            mAllInventoryRecs = mtrailerInventoryRecordDao.getTrailerInventoryRecords(mTrailerInventoryId);
        }

        return mAllInventoryRecs;
    }

    public void insert(TrailerInventoryRecord record) {
        new insertAsyncTask(mtrailerInventoryRecordDao).execute(record);
    }
    public void setTrailerInventoryId(int trailer_inv){
        mTrailerInventoryId = trailer_inv;
    }

    public void update(TrailerInventoryRecord trailerInventoryRecord) {
        new updateAsyncTask(mtrailerInventoryRecordDao).execute(trailerInventoryRecord);
    }

    /**
     * A null list is a no-op. Each record gets its own task, and each task updates one record.
     */
    public void update(List<TrailerInventoryRecord> trailerInventoryRecordList) {
        if(trailerInventoryRecordList==null){
            return;
        }
        for(int i = 0; i<trailerInventoryRecordList.size(); i++){
            new updateAsyncTask(mtrailerInventoryRecordDao).execute(trailerInventoryRecordList.get(i));
        }

    }

    /**
     * Writes only params[0]. Every execute call here passes exactly one record.
     */
    private static class insertAsyncTask extends AsyncTask<TrailerInventoryRecord, Void, Void> {

        private TrailerInventoryRecordDao mAsyncTaskDao;

        insertAsyncTask(TrailerInventoryRecordDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventoryRecord... params) {
            mAsyncTaskDao.insertTrailerInventory(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<TrailerInventoryRecord, Void, Void> {

        private TrailerInventoryRecordDao mAsyncTaskDao;

        updateAsyncTask(TrailerInventoryRecordDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventoryRecord... params) {
            mAsyncTaskDao.updateTrailerInventory(params[0]);
            return null;
        }
    }
}
