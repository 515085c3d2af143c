/*
 * Gives the barcode directory screen its assets from AssetRepository and passes refreshed lists
 * back to the repository for storage. mAssets re-queries the repository whenever assetCodeInput
 * changes. getWAAssets instead always queries with the fixed input "WARZ".
 */
package com.brisavio.warehouse_inventory.barcodeDirectory;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerdb.Repos.AssetRepository;

import java.util.List;

public class AssetViewModel extends AndroidViewModel {

    private final  AssetRepository mRepository;
    private final LiveData<List<Asset>> mAssets;

    //search Query
    private final MutableLiveData<String> assetCodeInput = new MutableLiveData<>();

    public AssetViewModel(@NonNull Application application) {
        super(application);
        mRepository = new AssetRepository(application);
        // switchMap drops the previous repository source on each new input, so observers see only
        // the results for the latest input, and nothing is emitted until the first value is set.
        mAssets = Transformations.switchMap(assetCodeInput,
                new Function<String, LiveData<List<Asset>>>() {
                    @Override
                    public LiveData<List<Asset>> apply(String input) {
                        return mRepository.getAllLiveAssets(input);
                    }
                });
    }

    private void setInput(String input) {
        assetCodeInput.setValue(input);
    }


    //pass updated assets to the database
    public void updateAssets(List<Asset> assets) {
        mRepository.insertAll(assets);
    }


    LiveData<List<Asset>> getAllAssets() { return mAssets; }

    //live assets for the fixed "WARZ" input
    LiveData<List<Asset>> getWAAssets() {
        // Each call returns whatever LiveData the repository hands back; the fragment observes it
        // once in onActivityCreated.
        return mRepository.getAllLiveAssets("WARZ");
    }
}
