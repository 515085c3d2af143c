/*
 * Shows the records of one trailer inventory in a list and lets the user add, edit, swipe-delete
 * and upload them. Records flow from TrailerInventoryPresenter's LiveData into
 * TrailerInventoryAdapter. Taps, scans and the floating button open TrailerInventoryRecordActivity
 * for a result, and onActivityResult writes the returned record back through the presenter. Scan
 * broadcasts are handled only between onStart and onStop; each is matched to a known asset and
 * sent to edit or create. The menu action uploads the whole inventory, stores the server's reply
 * locally, then requests a Drive report, with the loading card visible across both calls.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.Constants;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.models.ReportCache;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.Injection;
import com.brisavio.warehouse_inventory.swipe.SwipeDelete;
import com.brisavio.warehouse_inventory.trailerInventory.TrailerInventoryViewModel;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.TrailerInventoryAdapter;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;
import java.util.Set;

/**
 * Implements the adapter's click callback so tapping a row opens that record for editing.
 */
public class TrailerInventoryActivity extends AppCompatActivity implements TrailerInventoryAdapter.ItemClickCallback {


    /**
     * Request codes for the record screen; onActivityResult uses them to choose insert or update,
     * and codes 2 and 3 are also sent under TRAILER_BUNDLE_TYPE so the child screen knows its
     * mode.
     */
    public static final int NEW_RECORD_ACTIVITY_REQUEST_CODE = 1;
    public static final int NEW_RECORD_ACTIVITY_FROM_SCAN_REQUEST_CODE = 3;
    public static final int EDIT_RECORD_ACTIVITY_REQUEST_CODE = 2;
    public static final String TAG = "TrailerInventoryAct";
    /**
     * Bundle keys sent to TrailerInventoryRecordActivity: the record to edit, or the scanned QR
     * text for a new record.
     */
    public static final String EDIT_TRAILER_INVENTORY_RECORD = "EDIT_TRAILER_INVENTORY_RECORD";
    public static final String NEW_TRAILER_INVENTORY_SCAN = "NEW_TRAILER_INVENTORY_SCAN";
    public static final String TRAILER_BUNDLE_TYPE = "TRAILER_BUNDLE_TYPE";
    public static final String WAREHOUSE_RECORD = "WAREHOUSE_RECORD";
    /**
     * These hide the inherited Activity.RESULT_OK (-1) and RESULT_CANCELED, so onActivityResult
     * acts only when the record screen returns exactly 1.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;
    /**
     * Extra key for the TrailerInventory passed in by the launching screen; WAREHOUSE_RECORD
     * carries its Warehouse.
     */
    public static final String INVENTORY_RECORD = "INVENTORY_RECORD";
    private RecyclerView mList;
    private CardView loadingCard;
    private FloatingActionButton faButton;
    private LinearLayoutManager mLayoutManager;
    private TrailerInventoryAdapter mAdapter;
    /**
     * Filled in onCreate with the scan action and the default category, and registered in onStart.
     */
    private IntentFilter filter = new IntentFilter();
    private TrailerInventoryPresenter mPresenter;
    private TrailerInventoryViewModel mInventoryViewModel;
    /**
     * Set from the launching intent, then replaced by the server's reply after each successful
     * save.
     */
    private TrailerInventory mInventory;
    private Warehouse mWarehouse;
    private ApiInterface archerApi;
    private AssetDao mAssetDao;

    /**
     * Logs every extra key of each broadcast, then, for the configured scan action, reads the
     * scanned text and routes it through findByAsset.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Set<String> extras = intent.getExtras().keySet();
            for (String extra : extras) {
                Log.v("INTENTS", extra);
            }

            // Only the action added to filter is handled; any other broadcast is just logged.
            if (action.equals(getResources().getString(R.string.activity_intent_filter_action))) {
                // Any exception from the lookup ends in this catch, which logs it. That includes a
                // null scan, which makes matches throw.
                try{
                    String source = intent.getStringExtra(getResources().getString(R.string.datawedge_intent_key_data));
                    findByAsset(source);
                }catch (Exception ex){
                    Log.e(TAG, "Scan failed", ex);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_inventory_record);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Get records if any
        Bundle extras = getIntent().getExtras();
        // INVENTORY_RECORD is required in practice, because mInventory is dereferenced below to
        // get the presenter id.
        if (extras != null){
            this.mInventory = (TrailerInventory)extras.getSerializable(INVENTORY_RECORD);
            this.mWarehouse = (Warehouse)extras.getSerializable(WAREHOUSE_RECORD);
        }

        // Create the presenter
        mPresenter = ViewModelProviders.of(this).get(TrailerInventoryPresenter.class);
        // Set the id before getAllTrailerInventoryRecords is first called. The presenter caches the
        // LiveData from that first call.
        mPresenter.setTrailerInventoryId(mInventory.getId());

        // A separate view model for the TrailerInventory row itself; saveRecord uses it to store
        // the server's reply.
        mInventoryViewModel = ViewModelProviders.of(this).get(TrailerInventoryViewModel.class);

        // Get the recycler view
        mList  = findViewById(R.id.trailerInventoryList);
        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mList.setLayoutManager(mLayoutManager);
        mList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mList.getContext(),
                mLayoutManager.getOrientation());
        mList.addItemDecoration(dividerItemDecoration);

        // Get the float action button
        faButton  = findViewById(R.id.fabNewTrailerInventoryRecord);
        loadingCard  = findViewById(R.id.loadingCardTrailer);

        // Asset table that findByAsset uses to turn a scanned QR code into an asset id.
        mAssetDao = TrailerInventoryDatabase.getInstance(getApplication()).getAssetsDao();

        faButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Clicked the button");
                // Create a new trailerInventoryRecord
                createTrailerInventory();
            }
        });

        archerApi = Injection.provideApi(this);

        mAdapter = new TrailerInventoryAdapter(this);
        mAdapter.setItemClickCallback(this);
        mList.setAdapter(mAdapter);

        // Swipe-left soft-deletes the record: it stays in storage, flagged as deleted and
        // sync-pending, and the Snackbar offers an undo.
        SwipeDelete swipeDelete = new SwipeDelete(0, ItemTouchHelper.LEFT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                final TrailerInventoryRecord record = mAdapter.getAtPosition(viewHolder.getAdapterPosition());
                record.setDeleted(true);
                // Kept so undo restores the exact earlier flag. For example, a record that was
                // already pending (true) stays pending, and one that was synced (false) goes back
                // to false.
                final boolean preSync = record.isSyncPending();
                record.setSyncPending(true);
                mPresenter.update(record);
                Snackbar snackbar = Snackbar.make(mList, R.string.removed_text , Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.undo_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo writes the same record object back with the deleted flag cleared.
                        record.setDeleted(false);
                        record.setSyncPending(preSync);
                        mPresenter.update(record);
                    }
                });
                snackbar.show();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDelete);
        itemTouchHelper.attachToRecyclerView(mList);

        // Datawedge
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Scans arrive only if the scanner sends this action with the default category.
        filter.addAction(getResources().getString(R.string.activity_intent_filter_action));


        // Each emitted list replaces the adapter's contents; onItemClick and the swipe handler
        // read their records from the adapter.
        mPresenter.getAllTrailerInventoryRecords().observe(this, new Observer<List<TrailerInventoryRecord>>() {
            @Override
            public void onChanged(@Nullable List<TrailerInventoryRecord> trailerInventoryRecords) {
                mAdapter.setRecords(trailerInventoryRecords);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop so scans are handled only while the activity is visible.
        registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must mirror the registration in onStart, because unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Routes a scan. Text that fails Constants.TRAILER_QR_REGEX shows a toast, and a code with no
     * known asset is dropped silently. An asset already in the list opens its record for editing;
     * otherwise a new record screen opens with the code.
     */
    private void findByAsset(String qrCode) {
        if(!qrCode.matches(Constants.TRAILER_QR_REGEX)){
            Toast.makeText(this, "Invalid QR Code",Toast.LENGTH_LONG).show();
            return;
        }

        Asset asset = this.mAssetDao.getAssetFromQRCode(qrCode);
        if(asset!=null){
            TrailerInventoryRecord trailerInventoryRecord = this.mAdapter.findByAssetID(asset.getId());
            if(trailerInventoryRecord != null){
                updateTrailerInventoryRecord(trailerInventoryRecord);
            }else{
                newRecordFromScan(qrCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code; inside the OK case, the request code decides between insert
        // and update.
        switch (resultCode){
            case RESULT_OK:
                Bundle reply = data.getBundleExtra(TrailerInventoryRecordActivity.EXTRA_REPLY);

                TrailerInventoryRecord record = (TrailerInventoryRecord)reply.getSerializable(TrailerInventoryRecordActivity.RECORD);
                // A reply without a record is ignored.
                if(record == null) return;

                // Every returned record is flagged for sync and tied to this inventory's local id,
                // whatever the child screen set.
                record.setSyncPending(true);
                record.setTrailerInventoryId(getInventory().getId());

                // Requests 1 and 3 both insert; request 2 updates the existing row.
                if(requestCode == NEW_RECORD_ACTIVITY_REQUEST_CODE){
                    mPresenter.insert(record);
                }else if (requestCode == EDIT_RECORD_ACTIVITY_REQUEST_CODE){
                    mPresenter.update(record);
                }else if (requestCode == NEW_RECORD_ACTIVITY_FROM_SCAN_REQUEST_CODE){
                    mPresenter.insert(record);
                }
            // The OK case falls through to here, and this break ends both cases.
            case RESULT_CANCEL:
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inventory_record_menu, menu);
        // Assumes the menu resource has at least one item, and replaces its icon with the Drive
        // icon.
        MenuItem item = menu.getItem(0);
        item.setIcon(R.drawable.ic_drive);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // Every menu item triggers the save, whatever its id.
        saveRecord();
        return true;
    }

    /**
     * Second step of a save: asks the server to build a report from the current inventory and
     * warehouse. The callback hides the loading card shown by saveRecord and reports success or
     * failure in a dialog.
     */
    private void saveToDrive() {
        ReportCache report = new ReportCache(this.mInventory, this.mWarehouse);
        //Show progress bar
        this.loadingCard.setVisibility(View.VISIBLE);
        this.archerApi.reportCache(report, new GenericCallback(){

            @Override
            public void onDone(Object object, ErrorResponse error) {
                loadingCard.setVisibility(View.INVISIBLE);
                if(error==null){
                    showMessage("Inventory has been saved to Google Drive.", "Success!");
                }else{
                    showMessage("Something went wrong. Inventory failed to save to drive.", "Uh Oh!");
                    Log.d("Drive", error.getMessage());
                }
            }
        });
    }

    /**
     * The positive button's handler is empty, and the button dismisses the dialog on its own.
     */
    private void showMessage(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setIcon(R.drawable.ic_drive)
                .setTitle(title)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uploads the inventory with its records; on success it stores the server's copy locally and
     * chains to saveToDrive.
     */
    private void saveRecord() {
        //Show progress bar
        this.loadingCard.setVisibility(View.VISIBLE);
        // Takes the LiveData's current value, which is null if no list has been loaded yet.
        this.mInventory.setTrailerInventoryRecords(this.mPresenter.getAllTrailerInventoryRecords().getValue());
        GenericCallback callback = new GenericCallback<TrailerInventory>(){
            @Override
            public void onDone(TrailerInventory object, ErrorResponse error) {
                // On failure only the loading card is hidden; no dialog is shown and local data is
                // left as it was.
                if(error != null){
                    Log.d(TAG,error.getMessage());
                    loadingCard.setVisibility(View.INVISIBLE);
                }else{
                    // The server's reply replaces the local object, so its values, including aid,
                    // drive the next save.
                    mInventory = object;
                    mInventoryViewModel.update(mInventory);
                    mPresenter.update(object.getTrailerInventoryRecords());
                    saveToDrive();

                }
            }
        };
        // A non-zero aid means the server already has this inventory, so it is updated; 0, as on
        // the first save, means it is created.
        if(this.mInventory.getAid() != 0){
            this.archerApi.updateTrailerInventory(this.mInventory,callback);
        }else{
            this.archerApi.createTrailerInventory(this.mInventory, callback);
        }
    }

    /**
     * Used by onActivityResult to stamp returned records with this inventory's id.
     */
    public TrailerInventory getInventory() {
        return mInventory;
    }

    /**
     * Opens an empty record screen with no bundle, so TRAILER_BUNDLE_TYPE is absent; the result is
     * inserted.
     */
    private void createTrailerInventory() {
        Intent intent = new Intent(this, TrailerInventoryRecordActivity.class);
        startActivityForResult(intent,NEW_RECORD_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Opens the record screen in scan mode with the raw QR text; the result is inserted.
     */
    private void newRecordFromScan(String qrCode){
        Intent intent = new Intent(this, TrailerInventoryRecordActivity.class);

        //Adding the trailerInventory
        Bundle bundle = new Bundle();
        bundle.putInt(TRAILER_BUNDLE_TYPE, NEW_RECORD_ACTIVITY_FROM_SCAN_REQUEST_CODE);
        bundle.putString(NEW_TRAILER_INVENTORY_SCAN,qrCode);
        intent.putExtras(bundle);
        startActivityForResult(intent,NEW_RECORD_ACTIVITY_FROM_SCAN_REQUEST_CODE);
    }


    /**
     * Sends the record serialized, so onActivityResult updates from the returned copy rather than
     * from this object.
     */
    private void updateTrailerInventoryRecord(TrailerInventoryRecord inventoryRecord) {
        Intent intent = new Intent(this, TrailerInventoryRecordActivity.class);

        //Adding the trailerInventory
        Bundle bundle = new Bundle();
        bundle.putInt(TRAILER_BUNDLE_TYPE, EDIT_RECORD_ACTIVITY_REQUEST_CODE);
        bundle.putSerializable(EDIT_TRAILER_INVENTORY_RECORD,inventoryRecord);
        intent.putExtras(bundle);
        startActivityForResult(intent,EDIT_RECORD_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onItemClick(int position) {
        this.updateTrailerInventoryRecord(mAdapter.getAtPosition(position));
    }

}
