package com.brisavio.warehouse_inventory.trailerdb.Repos;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;

import java.util.List;

/**
 * Wraps the asset DAO. Writes run on AsyncTask background threads; reads come back as LiveData.
 */
public class AssetRepository {

    private AssetDao mAssetDao;

    public AssetRepository(Application application) {
        TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(application);
        mAssetDao = db.getAssetsDao();
    }

    /**
     * Assets whose prefix equals the code, newest id first, updated on every write to assets.
     */
    public LiveData<List<Asset>> getAllLiveAssets(String code) {
        return mAssetDao.getLiveAssets(code);
    }

    public void insert(Asset asset) {
        new insertAsyncTask(mAssetDao).execute(asset);
    }

    /**
     * One task writes the whole list; an asset with a stored id replaces that row.
     */
    public void insertAll(List<Asset> assets) {
        new insertAsyncTask(mAssetDao).execute(assets.toArray(new Asset[0]));
    }

    private static class insertAsyncTask extends AsyncTask<Asset, Void, Void> {
        private AssetDao mAsyncTaskDao;

        insertAsyncTask(AssetDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Asset... params) {
            for (Asset asset : params) {
                mAsyncTaskDao.insertAsset(asset);
            }
            return null;
        }
    }
}
