/*
 * Hosts the dock inventory screen: it shows a list fragment for the inventory passed in its launch
 * intent, then swaps in a search fragment when a record is picked, a new entry is started, or a QR
 * load arrives by broadcast. The three swap helpers share one rule: if a fragment is found under
 * SEARCH_FRAGMENT, update it; otherwise replace the frame with a new one and push it on the back
 * stack. Saving a record pops back to the list and passes the record to the list fragment. The
 * menu sends the inventory and warehouse to the API as a report and shows the outcome in a dialog.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch.LoadSearchFragment;
import com.brisavio.warehouse_inventory.dockInventoryRecord.Records.DockInventoryRecordFragment;
import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.QRLoad;
import com.brisavio.warehouse_inventory.models.QRLoadException;
import com.brisavio.warehouse_inventory.models.ReportCache;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import java.util.Set;

public class DockInventoryRecordActivity extends AppCompatActivity implements InventoryRecordContract.View {
    /**
     * Tag used to find the search fragment again, so a later scan or selection updates it instead
     * of stacking another one.
     */
    public static final String SEARCH_FRAGMENT = "SEARCH";
    /**
     * Tag of the list fragment and the name of its back stack entry; onRecordSaved looks the list
     * up by this tag after popping.
     */
    public static final String LIST_FRAGMENT = "LIST";
    public static final String TAG = DockInventoryRecordActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate: INVENTORY_RECORD holds a serializable DockInventory and
     * WAREHOUSE a serializable Warehouse.
     */
    public static final String INVENTORY_RECORD = "INVENTORY_RECORD";
    public static final String WAREHOUSE = "WAREHOUSE";

    private FragmentManager mFragmentManager;
    /**
     * Stays -1 when the intent has no extras, and is still passed to the fragments as the
     * inventory id in that case.
     */
    private int mInventoryId = -1;
    /**
     * Made visible while the report request runs and hidden again in its callback.
     */
    private CardView mLoading;
    private DockInventory mInventory;
    private Warehouse mWarehouse;
    private ApiInterface archerApi;

    /**
     * Handles broadcasts that match the action registered in onCreate; it reads the scanned text
     * from the extra named by a string resource and parses it into a QRLoad.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Broadcast Received!
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Log.v("INTENTS", key);
            }
            // Only the configured action is acted on; any other action only has its extra keys
            // logged.
            if ( action.equals(getResources().getString(R.string.activity_intent_filter_action))) {

                try {
                    QRLoad load = QRLoad.fromBarcode( intent.getStringExtra( getResources().getString(R.string.datawedge_intent_key_data)));
                    setSearch( load );
                } catch (QRLoadException except) {
                    // A barcode that QRLoad.fromBarcode rejects leaves the current fragment
                    // unchanged and only shows a toast.
                    Toast.makeText(context, "Invalid QR Code",Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock_inventory_record);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        mFragmentManager = getSupportFragmentManager();
        mLoading = findViewById(R.id.loadingCard);
        archerApi = Injection.provideApi(this);

        mInventoryId = -1;
        Bundle bundle = this.getIntent().getExtras();
        // When extras are present, the inventory is read without a check and its id replaces -1.
        if (bundle != null) {
            mInventory = (DockInventory)bundle.getSerializable(DockInventoryRecordActivity.INVENTORY_RECORD);
            mInventoryId = mInventory.getId();
            mWarehouse = (Warehouse)bundle.getSerializable(DockInventoryRecordActivity.WAREHOUSE);
        }

        if ( mWarehouse != null ) {
            getSupportActionBar().setTitle( String.format("%s Warehouse Inventory", mWarehouse.getShortName() ));
        }
        // Only on a fresh start; after recreation the fragment manager restores the list fragment
        // itself, and adding it again would duplicate it.
        if (savedInstanceState == null ) {
            initFragment( DockInventoryRecordFragment.newInstance( mInventoryId ));
        }

        // Register intentFilter that used as input by the activity/app
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction( getResources().getString(R.string.activity_intent_filter_action));
        // Stays registered until onDestroy unregisters it, so scans are handled for the whole life
        // of the activity, including while another activity is in front.
        registerReceiver(myBroadcastReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.myBroadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inventory_record_menu, menu);
        // The first menu item gets the drive icon; onOptionsItemSelected treats any item as a
        // save.
        MenuItem save = menu.getItem(0);
        save.setIcon(R.drawable.ic_drive);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
          // Any menu item triggers the save; the item id is not checked.
          saveToDrive();
          return true;
    }


    private void initFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The list is added, not replaced, and its transaction goes on the back stack, so the
        // stack holds one entry while only the list is shown.
        fragmentTransaction.add(R.id.dock_inventory_record_frame, fragment, LIST_FRAGMENT);
        fragmentTransaction.addToBackStack(LIST_FRAGMENT);
        fragmentTransaction.commit();
    }

    /**
     * Opens the search fragment for an existing record, or hands the record to the search fragment
     * already shown.
     */
    private void setRecord( DockInventoryRecord record) {
        LoadSearchFragment fragment = (LoadSearchFragment) mFragmentManager.findFragmentByTag(SEARCH_FRAGMENT);
        FragmentTransaction fts = mFragmentManager.beginTransaction();
        if ( fragment == null ) {
            Log.d(TAG, "SEARCH_FRAGMENT Not found");
            fts.replace(R.id.dock_inventory_record_frame, LoadSearchFragment.newInstance(record), SEARCH_FRAGMENT);
            fts.addToBackStack( null );
            fts.commit();
        } else {
            Log.d(TAG, "SEARCH_FRAGMENT found");
            fragment.updateRecord( record );
        }
    }

    /**
     * Same as setRecord, but driven by a scanned load: a new search fragment gets the load id,
     * unboxed with intValue, and the current inventory id.
     */
    private void setSearch( QRLoad load ) {
        LoadSearchFragment fragment = (LoadSearchFragment) mFragmentManager.findFragmentByTag(SEARCH_FRAGMENT);
        FragmentTransaction fts = mFragmentManager.beginTransaction();
        if ( fragment == null ) {
            Log.d(TAG, "SEARCH_FRAGMENT Not found");
            fts.replace(R.id.dock_inventory_record_frame, LoadSearchFragment.newInstance( load.getLoadID().intValue(), mInventoryId), SEARCH_FRAGMENT);
            fts.addToBackStack( null );
            fts.commit();
        } else {
            Log.d(TAG, "SEARCH_FRAGMENT found");
            fragment.updateSearch( load );
        }
    }

    /**
     * Opens an empty search fragment for the current inventory, or resets the one already shown
     * through its newEntry.
     */
    private void newEntry() {
        LoadSearchFragment fragment = (LoadSearchFragment) mFragmentManager.findFragmentByTag(SEARCH_FRAGMENT);
        FragmentTransaction fts = mFragmentManager.beginTransaction();
        if ( fragment == null ) {
            Log.d(TAG, "SEARCH_FRAGMENT Not found");
            fts.replace(R.id.dock_inventory_record_frame, LoadSearchFragment.newInstance( mInventoryId ), SEARCH_FRAGMENT);
            fts.addToBackStack( null );
            fts.commit();
        } else {
            Log.d(TAG, "SEARCH_FRAGMENT found");
            fragment.newEntry();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRecordSaved(DockInventoryRecord record) {
        // Pops synchronously, so the list fragment is back in place before it is looked up and
        // told about the saved record.
        getSupportFragmentManager().popBackStackImmediate();
        DockInventoryRecordFragment listFragment = (DockInventoryRecordFragment)getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT);
        if (listFragment != null ) {
            listFragment.onSuccessCreate( record );
            Log.d("OnCreate", "Init Dock");
        }
    }

    @Override
    public void onRecordSelected(DockInventoryRecord record) {
        setRecord(record);
    }

    @Override
    public void onSearch(LoadSearch search) {
    }

    @Override
    public void onNewEntry() {
        newEntry();
    }

    /**
     * Shows the loading card until the callback runs; a null error counts as success, and any
     * error shows the failure dialog and logs its message.
     */
    @Override
    public void saveToDrive() {
        ReportCache cache = new ReportCache(mInventory, mWarehouse );
        mLoading.setVisibility(View.VISIBLE);
        archerApi.reportCache(cache, new GenericCallback() {
            @Override
            public void onDone(Object o, ErrorResponse error) {
                mLoading.setVisibility(View.INVISIBLE);
                if (error == null) {
                    showMessage( "Inventory has been saved to Google Drive.", "Success!");
                } else {
                    showMessage( "Something went wrong. Inventory failed to save to drive.", "Uh Oh!");
                    Log.d("Drive", error.getMessage());
                }
            }
        });
    }

    /**
     * Dialog with one button whose listener does nothing, so the button only dismisses it.
     */
    private void showMessage( String message, String title ) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setIcon(R.drawable.ic_drive)
                .setTitle(title)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackStackChanged: " + mFragmentManager.getBackStackEntryCount());
        // A count of two means the list transaction plus one search fragment, so popping returns
        // to the list; at one entry (list only) or any other count the activity finishes rather
        // than pop the list and leave an empty frame.
        if (mFragmentManager.getBackStackEntryCount() == 2) {
            mFragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void showErrorResponse(ErrorResponse error) {

    }
}
