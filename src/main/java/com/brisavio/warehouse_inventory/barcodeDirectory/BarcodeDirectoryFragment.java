/*
 * Lists assets with a search box and a registered switch, and a tap on an item opens its registry
 * screen. onCreateView builds the list, fetches the view model and attaches the text and switch
 * listeners. onActivityCreated, which runs later, creates the adapter and feeds it the observed
 * "WARZ" assets. A swipe-to-refresh fetches assets from the API and stores them through the view
 * model, and new data then reaches the adapter through the observed query.
 */
package com.brisavio.warehouse_inventory.barcodeDirectory;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.barcodeDirectory.assetRegistry.AssetRegistryActivity;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import java.util.List;

public class BarcodeDirectoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AssetBarcodeAdapter.ItemClickCallback {


    private View mView;
    private Context mContext;
    private Activity mActivity;
    private Asset mAsset;
    private AssetViewModel mAssetViewModel;
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private AssetBarcodeAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mSearchField;
    private Switch mSwitch;
    private ApiInterface archerApi;

    public BarcodeDirectoryFragment() {
    }

    public static BarcodeDirectoryFragment newInstance() {
        return new BarcodeDirectoryFragment();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //create adapter and attach asset records
        super.onActivityCreated(savedInstanceState);

        this.mContext = getContext();
        archerApi = Injection.provideApi(mContext);
        this.mActivity = getActivity();

        // mSwitch was set in onCreateView, so the adapter starts in the same mode the switch
        // shows.
        this.mAdapter = new AssetBarcodeAdapter(mActivity, mSwitch.isChecked());
        this.mAdapter.setItemClickCallback(this);
        this.mList.setAdapter(this.mAdapter);
        this.mSwipeRefreshLayout = mView.findViewById(R.id.barcode_directory_swipe_id);

        //pull assets stored in database into current view
        mAssetViewModel.getWAAssets().observe(this, new Observer<List<Asset>>() {
            @Override
            public void onChanged(@Nullable final List<Asset> assets) {
                mAdapter.setRecords(assets);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_directory, container, false);
        this.mView = view;

        // Scoped to this fragment, so the same view model survives configuration changes.
        mAssetViewModel = ViewModelProviders.of(this).get(AssetViewModel.class);

        this.mList = view.findViewById(R.id.barcodeDirectoryRecycler);

        this.mList.setHasFixedSize(true);
        this.mLayoutManager = new LinearLayoutManager(mContext);
        this.mList.setLayoutManager(mLayoutManager);
        this.mList.setItemAnimator(new DefaultItemAnimator());
        mSearchField = view.findViewById(R.id.barcodeAssetSearchID);
        mSwitch = view.findViewById(R.id.registeredSwitch);

        //TextWatcher search field
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // All keystrokes share the adapter's single Filter, so a newer text replaces the
                // result of an older one.
                mAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                //Switch changes, refresh adapter to show unregistered assets
                if (mAdapter != null) {
                    mAdapter.setRegisteredCheck(checked);
                    // Reapplies the current text under the new mode; with "12" typed and the
                    // switch on, only unregistered assets whose codes contain "12" remain.
                    mAdapter.getFilter().filter(mSearchField.getText().toString());
                }
            }
        });

        //divide each item
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.mList.getContext(), this.mLayoutManager.getOrientation());
        this.mList.addItemDecoration(itemDecoration);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {

        //get assets and pass into view
        archerApi.getAssets(new GenericCallback<List<Asset>>() {
            @Override
            public void onDone(List<Asset> response, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mAssetViewModel.updateAssets(response);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    public void onItemClick(int position) {
        // A tap while the list updates has no position.
        if (position == RecyclerView.NO_POSITION) return;
        //Get selected Asset
        mAsset = mAdapter.getAtPosition(position);

        Intent intent = new Intent(mActivity, AssetRegistryActivity.class);
        Bundle bundle = new Bundle();

        // The asset is sent whole as a Serializable extra under the activity's key.
        bundle.putSerializable(AssetRegistryActivity.ASSET_RECORD, mAsset);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to request code 2 with RESULT_OK, showing the code of the asset tapped last.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(mContext, this.mAsset.getAssetCode(), Toast.LENGTH_LONG).show();
        }
    }
}
