/*
 * Shows one load's details and commodity list so a user can record a count and row for a chosen
 * commodity, either as a new dock inventory record or as an edit of an existing one. One of three
 * newInstance factories stores a type in the arguments. onCreateView reads it to set loadId,
 * inventoryId, the record and the update flag, and onActivityCreated then builds the presenter and
 * searches if a load id is known. A load can also be looked up by typing or scanning QR text,
 * which is parsed into a QRLoad and searched through the presenter. The presenter answers through
 * onSearch, which fills the card and adapter, and through onSuccessCreate, which hands the saved
 * record to the host activity, while loadId, inventoryRecord and update carry state between these
 * steps.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventoryRecord.InventoryRecordContract;
import com.brisavio.warehouse_inventory.mlVision.CameraSearchActivity;
import com.brisavio.warehouse_inventory.models.Commodity;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.QRLoad;
import com.brisavio.warehouse_inventory.models.QRLoadException;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the presenter's view, receiving search and save outcomes, and as the adapter's item
 * click callback.
 */
public class LoadSearchFragment extends Fragment implements LoadSearchContract.View, CommodityAdapter.ItemClickCallback {

    public final static String TAG = LoadSearchFragment.class.getSimpleName();

    /**
     * Argument bundle keys: TYPE holds one of the three TYPE_ values written by the newInstance
     * factories and read back in onCreateView.
     */
    private static final String RECORD = "RECORD";
    private static final String TYPE = "TYPE";
    private static final String TYPE_SEARCH = "TYPE_SEARCH";
    private static final String TYPE_NEW = "TYPE_NEW";
    private static final String TYPE_RECORD = "TYPE_RECORD";
    private static final String LOAD_ID = "LOAD_ID";
    private static final String INVENTORY_ID = "INVENTORY_RECORD";

    private ApiInterface archerApi;

    private LoadSearchPresenter mLoadPresenter;

    private InventoryRecordContract.View mCallback;

    /**
     * The last non-null search result passed to onSearch.
     */
    public LoadSearch loadSearch;
    private Context mContext;
    /**
     * -1 means no load is known yet; onActivityCreated skips the initial search in that case, and
     * newEntry resets to it.
     */
    private int loadId = -1;
    private int inventoryId;
    /**
     * True when editing an existing record, which makes saveRecord send an update instead of a
     * create and hides the search box.
     */
    private Boolean update = false;

    // UI components
    private TextView mLoadId;
    private TextView mServiceLevel;
    private TextView mReefer;
    private EditText mEditRow;
    private EditText mEditCount;
    private Button mAddButton;
    private ImageButton mSearchButton;

    private SearchView mSearchView;
    private CardView mCardView;
    private RecyclerView mList;
    private List<Commodity> mCommodities;
    private CommodityAdapter mAdapter;
    /**
     * The record being edited, or null for a new entry until submitButton builds one from loadId
     * and inventoryId.
     */
    private DockInventoryRecord inventoryRecord;
    private RecyclerView.LayoutManager mLayoutManager;

    public LoadSearchFragment() {
    }

    /**
     * For a new entry: no load id is stored, so loadId stays -1 and no search runs until the user
     * searches.
     */
    public static LoadSearchFragment newInstance(int dockInventoryId) {
        LoadSearchFragment fragment = new LoadSearchFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, TYPE_NEW);
        args.putInt(INVENTORY_ID, dockInventoryId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a known load: onActivityCreated searches it right away, and the result is saved as a new
     * record.
     */
    public static LoadSearchFragment newInstance(int loadId, int dockInventoryId) {
        LoadSearchFragment fragment = new LoadSearchFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, TYPE_SEARCH);
        args.putInt(LOAD_ID, loadId);
        args.putInt(INVENTORY_ID, dockInventoryId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For editing: the whole record is serialized into the arguments, and onCreateView takes the
     * load and inventory ids from it and sets update.
     */
    public static LoadSearchFragment newInstance(DockInventoryRecord record) {
        LoadSearchFragment fragment = new LoadSearchFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, TYPE_RECORD);
        args.putSerializable(RECORD, record);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches to a new-entry search for a scanned or typed load. The edited record and update
     * flag are cleared first so onSearch clears the form and submitButton creates rather than
     * updates. Passing false to setQuery only shows the number and does not fire onQueryTextSubmit
     * again.
     */
    public void updateSearch(final QRLoad qrLoad) {
        inventoryRecord = null;
        update = false;
        mSearchView.setQuery(qrLoad.getLoadID()+"", false);

        mLoadPresenter.searchByQRLoad(qrLoad);
    }

    /**
     * Edits another record: onSearch prefills count and row from it once the load search returns.
     */
    public void updateRecord(DockInventoryRecord record) {
        inventoryRecord = record;

        mLoadPresenter.searchByLoadId(record.getLoadId());
        mSearchView.setVisibility(View.GONE);
    }

    /**
     * Resets to a blank entry: the card stays hidden until a new search succeeds, and the search
     * box is shown again.
     */
    public void newEntry() {
        inventoryRecord = null;
        loadId = -1;
        mCardView.setVisibility(View.INVISIBLE);
        mSearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run by now, so loadId holds the id from the arguments, and the
        // presenter must exist before the search below starts.
        mContext = getContext();
        archerApi = Injection.provideApi(mContext);
        mLoadPresenter = new LoadSearchPresenter(archerApi, this);
        if(loadId != -1) {
            mLoadPresenter.searchByLoadId(loadId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_load_search, viewGroup, false);

        Bundle args = getArguments();

        // Without a type the view is returned before any widget is looked up or listener set.
        String type = args.getString(TYPE);
        if(type == null) return view;

        switch (type) {
            // Any type other than TYPE_SEARCH or TYPE_NEW is read as TYPE_RECORD, so the RECORD
            // argument must be present.
            default:
                inventoryRecord = (DockInventoryRecord) args.getSerializable(RECORD);
                loadId = inventoryRecord.getLoadId();
                inventoryId = inventoryRecord.getDockInventoryId();
                update = true;
                break;
            case TYPE_SEARCH:
                loadId = args.getInt(LOAD_ID);
                inventoryId = args.getInt(INVENTORY_ID);
                update = false;
                break;
            // A new entry leaves loadId at -1.
            case TYPE_NEW:
                inventoryId = args.getInt(INVENTORY_ID);
                update = false;
                break;
        }

        mCardView = view.findViewById(R.id.search_result);
        mSearchView = view.findViewById(R.id.search_view_id);

        mLoadId = view.findViewById(R.id.load_search_load_id_textview);
        mServiceLevel = view.findViewById(R.id.load_search_service_textview);
        mReefer = view.findViewById(R.id.load_search_reefer_textview);

        mEditRow = view.findViewById(R.id.editRow);
        mEditCount = view.findViewById(R.id.editCount);
        mAddButton = view.findViewById(R.id.addButton);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitButton();
            }
        });

        mSearchButton = view.findViewById(R.id.cameraSearchButton);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });

        mList = view.findViewById(R.id.load_search_recyclerview);
        mList.setHasFixedSize(true);

        // setup layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);

        // Only positive ids are shown, so the -1 of a new entry leaves the box empty.
        if(loadId > 0) {
            mSearchView.setQuery(loadId+"", false); // show the load number without submitting
        }

        // When editing, the load is fixed and the search box is hidden.
        if(update) {
            mSearchView.setVisibility(View.GONE);
        } else {
            mSearchView.setVisibility(View.VISIBLE);
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Text that QR parsing refuses is answered with "Invalid QR Code". Returning
                // false leaves SearchView to run its default submit handling.
                try {
                    final QRLoad qrLoad = QRLoad.fromBarcode(s);
                    // For example, valid QR text for load 4521 sets loadId to 4521 before
                    // updateSearch asks the presenter; onSearch later sets it to the id the server
                    // returns.
                    loadId = qrLoad.getLoadID();
                    updateSearch(qrLoad);
                } catch (QRLoadException e) {
                    Toast.makeText(mContext, "Invalid QR Code", Toast.LENGTH_LONG).show();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return view;
    }

    private void startSearch() {
        // Opens the camera scanner. Its result comes back to onActivityResult under request code
        // 2, which matches the case that parses the payload as a QR code.
        Intent intent = new Intent(mContext, CameraSearchActivity.class);
        Bundle params = new Bundle();

        params.putInt("REQUEST_TYPE", 2);
        intent.putExtras(params);

        startActivityForResult(intent, 2); // activity request code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including a cancelled scan, hides the card and reports
        // that no load number was found.
        if(resultCode == Activity.RESULT_OK) {
            String payload = data.getStringExtra("PAYLOAD");

            // Both request codes parse the PAYLOAD extra the same way and differ only in the toast
            // text; other codes are ignored.
            switch (requestCode) {
                case 1:
                    try {
                        final QRLoad qrLoad = QRLoad.fromBarcode(payload);
                        updateSearch(qrLoad);
                    } catch (QRLoadException e) {
                        Toast.makeText(mContext, "Invalid Text", Toast.LENGTH_LONG).show();
                        mCardView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    try {
                        final QRLoad qrLoad = QRLoad.fromBarcode(payload);
                        updateSearch(qrLoad);
                    } catch (QRLoadException e) {
                        Toast.makeText(mContext, "Invalid QR Code", Toast.LENGTH_LONG).show();
                        mCardView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } else {
            Toast.makeText(mContext, "No load number found", Toast.LENGTH_LONG).show();
            mCardView.setVisibility(View.INVISIBLE);
        }
    }

    //region VALIDATION
    private void submitButton() {
        // Validates the form, fills the record from the selected commodity and hands it to the
        // presenter. Count is required, while row may be empty and is saved as typed.
        final String count = mEditCount.getText().toString();
        final String row = mEditRow.getText().toString();

        // A missing count marks the count field with an error and stops before any record is
        // built.
        if (TextUtils.isEmpty(count)) {
            incompleteForm(TextUtils.isEmpty(count));
            return;
        }

        // For a new entry the record is built here from the current loadId and inventoryId; an
        // edited record keeps its own id for the update call.
        if(inventoryRecord == null) {
            inventoryRecord = new DockInventoryRecord(loadId, inventoryId);
        }

        // The adapter's selected commodity decides which commodity the record counts; without one
        // nothing is saved.
        Commodity commodity = mAdapter.getSelectedCommodity();

        if(commodity == null) {
            showToastMessage("Must select commodity.");
            return;
        }

        // Commodity details are copied into the record, so on an edited record a changed selection
        // replaces all of them.
        inventoryRecord.setCommodityId(commodity.getId());
        inventoryRecord.setSplit(commodity.isSplit());
        inventoryRecord.setCommodityCount(commodity.getCount());
        inventoryRecord.setDeliveryDate(commodity.getDeliveryDate());
        inventoryRecord.setCity(commodity.getCity());
        inventoryRecord.setState(commodity.getState());

        inventoryRecord.setCount(Integer.parseInt(count));

        inventoryRecord.setRow(row);

        // The update flag picks the presenter's update or create request, and the outcome arrives
        // in onSuccessCreate or showErrorResponse.
        mLoadPresenter.saveRecord(inventoryRecord, update);
        mEditRow.clearFocus();
        mEditCount.clearFocus();
    }
    //endregion

    @Override
    public void onAttach(Context context) {
        // The host activity must implement InventoryRecordContract.View because saved records are
        // reported to it; otherwise attaching fails with a ClassCastException naming the activity.
        // A context that is not an Activity leaves mCallback unset.
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                mCallback = (InventoryRecordContract.View) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement InventoryRecordContract.View");
            }
        }
    }

    //region CONTRACT METHODS
    @Override
    public void showErrorResponse(ErrorResponse response) {
        // Every presenter failure, from searches and saves alike, lands here and shows the same
        // Load Not Found toast. Appending "" lets a null message be logged as the text null.
        Log.e(TAG, response.getMessage()+"");

        Toast.makeText(mContext, "Load Not Found", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSearch(LoadSearch search) {
        // The presenter passes a null result through when the server returned no load and no
        // error.
        if(search == null) {
            Toast.makeText(mContext, "Load# does not exist!", Toast.LENGTH_SHORT).show();
            return;
        }

        loadSearch = search;
        // loadId takes the server's id, so a record built later in submitButton uses the load that
        // was found.
        loadId = search.getId();

        // For example, id 4521 shows "Load# 4521" and service "std" shows "Service: STD".
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        mLoadId.setText(String.format(Locale.US, "Load# %d", search.getId()));
        mServiceLevel.setText(String.format(Locale.US, "Service: %s", search.getServiceLevel().toUpperCase()));

        // A non-empty reefer temperature shows a warning. An empty string or none hides the line.
        if(search.getReeferTemp() != null && search.getReeferTemp().length() > 0) {
            mReefer.setVisibility(View.VISIBLE);
            mReefer.setText(String.format(Locale.US, "%s\u02da - NO REEFER ON DOCK!", search.getReeferTemp()));
        } else {
            mReefer.setVisibility(View.GONE);
        }

        // searchByQRLoad attaches the scanned QRLoad to the result so its commodity id can be
        // preselected below.
        QRLoad qrLoad = search.getQrLoad();
        mCommodities = search.getCommodities();

        // With a record, the form is prefilled and the commodity matching its commodityId is
        // preselected. Otherwise the QR code's commodity id is matched. Without a record the form
        // is cleared for a new entry and the QR code's commodity, if any, is preselected.
        if(inventoryRecord != null) {
            mEditCount.setText(String.format(Locale.US, "%d", inventoryRecord.getCount()));
            mEditRow.setText(inventoryRecord.getRow());

            // For example, with commodities A, B and C, a record for B and a QR code for C, both B
            // and C end up selected, because the QR match is checked for every commodity that is
            // not the record's.
            for (int i = 0; i < mCommodities.size(); i++) {
                Commodity commodity = mCommodities.get(i);
                if (commodity.getId().equals(inventoryRecord.getCommodityId())) {
                    commodity.setSelected(true);
                    mCommodities.set(i, commodity);
                } else if(qrLoad != null) {
                    if(commodity.getId().equals(qrLoad.getComID())) {
                        commodity.setSelected(true);
                        mCommodities.set(i, commodity);
                    }
                }
            }

            mAddButton.setText(R.string.update_text);
        } else {
            // Setting null empties both fields so values from an earlier load do not carry over
            // into a new entry.
            mEditCount.setText(null);
            mEditRow.setText(null);
            mAddButton.setText(R.string.add_text);
            for (Commodity commodity : mCommodities) {
                if (qrLoad != null && commodity.getId().equals(qrLoad.getComID())) {
                    commodity.setSelected(true);
                }
            }
        }

        // The adapter gets a fresh list holding the same Commodity objects, so the selection flags
        // set above go with them. A new adapter replaces the previous one on each search.
        mAdapter = new CommodityAdapter(new ArrayList<>(mCommodities), mContext, search.getServiceLevel());
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The click callback must be set on each new adapter for item taps to reach onItemClick.
        mAdapter.setItemClickCallback(this);
        mCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessCreate(DockInventoryRecord record) {
        // Both created and updated records go to the host activity. For an update this is the
        // locally filled record, not the server reply.
        mCallback.onRecordSaved(record);
    }

    @Override
    public void incompleteForm(boolean missingCount) {
        // Only the count field is validated, so only it can get an error.
        if(missingCount) mEditCount.setError("Enter count");
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped commodity by serializing it into the intent
        // extras.
        Commodity commodity = mAdapter.getAtPosition(position);
        Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
        Bundle params = new Bundle();

        params.putSerializable(CommodityDetailActivity.COMMODITY_RECORD, commodity);
        intent.putExtras(params);

        startActivity(intent);
    }
    //endregion
}
