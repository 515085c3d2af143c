/*
 * Wraps the trailer inventory record DAO: reads come back as LiveData, and inserts and updates run
 * in AsyncTask background tasks. The record list is queried once, with whatever inventory id was
 * set before the first call, and the same LiveData is returned afterwards. setTrailerInventoryId
 * must therefore be called first; later changes of the id do not change the returned list.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;

public class TrailerInventoryRecordRepository {

    private TrailerInventoryRecordDao mTrailerInventoryRecordDao;
    /**
     * Cached by the first call to getAllTrailerInventoryRecords and returned unchanged afterwards.
     */
    private LiveData<List<TrailerInventoryRecord>> mAllInventoryRecs;


    TrailerInventoryRecordRepository(Application application) {
        TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(application);
        mTrailerInventoryRecordDao = db.getTrailerInventoryRecordDao();

    }

    /**
     * Stays 0 until setTrailerInventoryId is called.
     */
    private int mTrailerInventoryId;

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<TrailerInventoryRecord>> getAllTrailerInventoryRecords() {

        if(mAllInventoryRecs == null) {
            mAllInventoryRecs = mTrailerInventoryRecordDao.getTrailerInventoryRecords(mTrailerInventoryId);
        }

        return mAllInventoryRecs;
    }

    public void insert(TrailerInventoryRecord record) {
        new insertAsyncTask(mTrailerInventoryRecordDao).execute(record);
    }
    public void setTrailerInventoryId(int trailerInventoryId){
        mTrailerInventoryId = trailerInventoryId;
    }

    public void update(TrailerInventoryRecord trailerInventoryRecord) {
        new updateAsyncTask(mTrailerInventoryRecordDao).execute(trailerInventoryRecord);
    }

    /**
     * A null list does nothing. Otherwise each record is written by its own task and DAO call, so
     * the writes are separate and run in the order the AsyncTask executor gives them.
     */
    public void update(List<TrailerInventoryRecord> trailerInventoryRecordList) {
        if(trailerInventoryRecordList==null){
            return;
        }
        for(int i = 0; i<trailerInventoryRecordList.size(); i++){
            new updateAsyncTask(mTrailerInventoryRecordDao).execute(trailerInventoryRecordList.get(i));
        }

    }

    /**
     * Static, so the task holds only the DAO and not the repository; only the first argument
     * passed to execute is written.
     */
    private static class insertAsyncTask extends AsyncTask<TrailerInventoryRecord, Void, Void> {

        private TrailerInventoryRecordDao mAsyncTaskDao;

        insertAsyncTask(TrailerInventoryRecordDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TrailerInventoryRecord... params) {
            mAsyncTaskDao.insertTrailerInventoryRecord(params[0]);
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
            mAsyncTaskDao.updateTrailerInventoryRecord(params[0]);
            return null;
        }
    }
}
