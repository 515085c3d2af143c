/*
 * Shows the trailer inventories of the warehouse selected in the host MainActivity, and lets the
 * user add, open, upload and delete them. onCreateView builds the views, view model and swipe
 * handling. onActivityCreated then attaches the adapter and starts observing, which relies on
 * fields onCreateView already set. setLiveData is the only place the list gets rebound; it runs at
 * start, on pull-to-refresh and when the activity reports a warehouse change. Local writes go
 * through the view model, while a left swipe sends a row to the server and stores the reply.
 */
package com.brisavio.warehouse_inventory.trailerInventory;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeController;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeControllerActions;
import com.brisavio.warehouse_inventory.main.ActivityNotifier;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.Injection;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.TrailerInventoryActivity;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.List;

public class TrailerInventoryFragment extends Fragment
        implements TrailerInventoryAdapter.ItemClickCallback, ActivityNotifier,
        SwipeRefreshLayout.OnRefreshListener {

    private int mColumnCount = 1;
    private static final String TAG = "TrailerInventoryFrag";
    /**
     * Created in onActivityCreated and used only by saveRecord.
     */
    private ApiInterface archerApi;
    private Activity mActivity;
    private Context mContext;
    /**
     * Set by each setLiveData call and null when no warehouse is selected; it is passed to the
     * detail screen when a row is clicked.
     */
    private Warehouse mWarehouse;
    private RecyclerView mList;
    /**
     * Assigned in onCreateView; the list decoration reads it on every redraw.
     */
    private SwipeController mSwipeController = null;
    private LinearLayoutManager mLayoutManager;
    private TrailerInventoryAdapter mAdapter;
    private TrailerInventoryViewModel mTrailerInventoryViewModel;
    private FloatingActionButton faButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Group loadingGroup;
    /**
     * Query currently being observed, kept so the next setLiveData call can detach its observer.
     */
    private LiveData<List<TrailerInventory>> mLiveData;
    private View mView;

    public TrailerInventoryFragment() {
    }

    public static TrailerInventoryFragment newInstance() {
        return new TrailerInventoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mList and the view model already exist at this point. The
        // host must be a MainActivity, because setLiveData casts to it.
        mContext = getContext();
        archerApi = Injection.provideApi(mContext);

        mActivity = getActivity();
        mAdapter = new TrailerInventoryAdapter(mActivity);
        mAdapter.setItemClickCallback(this);

        mList.setAdapter(mAdapter);

        setLiveData();
    }

    /**
     * Rebinds the list to the rows of the warehouse currently selected in MainActivity. With no
     * warehouse selected it ends any pull-to-refresh and returns early, and any previous observer
     * stays active.
     */
    private void setLiveData() {
        MainActivity activity = (MainActivity) mActivity;
        mWarehouse = activity.getWarehouse();
        if (mWarehouse == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // stop listening to the previous warehouse's data before switching
        if (mLiveData != null) mLiveData.removeObservers(this);
        mLiveData = mTrailerInventoryViewModel.getAllTrailerInventories(mWarehouse.getId());
        // The observer receives updates only while the fragment is started, and is removed when
        // the fragment is destroyed.
        mLiveData.observe(this, new Observer<List<TrailerInventory>>() {
            @Override
            public void onChanged(@Nullable List<TrailerInventory> trailerInventories) {
                mAdapter.setRecords(trailerInventories);
                // Any delivered list also ends a running pull-to-refresh, so the spinner stops
                // once the new query's first list arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trailer_inventory, container, false);
        // Scoped to this fragment, so the view model and the query it holds survive configuration
        // changes along with it.
        mTrailerInventoryViewModel = ViewModelProviders.of(this).get(TrailerInventoryViewModel.class);

        mSwipeRefreshLayout = mView.findViewById(R.id.trailer_inventory_swipe_refresh_layout);

        faButton = mView.findViewById(R.id.fabNewTrailerInventory);
        loadingGroup = mView.findViewById(R.id.loadingGroup);
        faButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The warehouse and user are read at tap time, so the new inventory belongs to
                // whichever warehouse is selected at that moment. The insert itself runs in the
                // background.
                MainActivity activity = (MainActivity) mActivity;
                TrailerInventory inventory = new TrailerInventory(activity.getWarehouse(), activity.getCurrentUser());
                mTrailerInventoryViewModel.insert(inventory);
            }
        });

        mList = mView.findViewById(R.id.trailer_inventory_list);
        // Row content changes do not resize the list, so RecyclerView can skip relaying out the
        // whole list.
        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);

        mSwipeController = new SwipeController(new SwipeControllerActions() {

            @Override
            public void onLeftClicked(int position) {
                // The loading overlay stays visible until saveRecord's callback hides it.
                loadingGroup.setVisibility(View.VISIBLE);
                TrailerInventory inventory = mAdapter.getAtPosition(position);
                saveRecord(inventory);
            }

            @Override
            public void onRightClicked(final int position) {
                final TrailerInventory inventory = mAdapter.getAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_delete)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The swiped row was taken before the dialog opened, so a list
                                // change meanwhile does not move the delete to another row.
                                mTrailerInventoryViewModel.delete(inventory);
                            }
                        })
                        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  User cancelled the dialog
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();
            }
        });


        // Connects the swipe controller's gesture handling to this list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeController);
        itemTouchHelper.attachToRecyclerView(mList);

        mList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // ItemDecoration.onDraw paints beneath the rows, so this lets the swipe controller
                // draw on the list's canvas behind them on every redraw.
                mSwipeController.onDraw(c);
            }
        });

        mList.setItemAnimator(new DefaultItemAnimator());


        // add dividers between RecyclerView's row items
        DividerItemDecoration decoration = new DividerItemDecoration(mList.getContext(),
                mLayoutManager.getOrientation());
        mList.addItemDecoration(decoration);

        // A pull-to-refresh gesture arrives in onRefresh, which runs setLiveData again.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return mView;
    }

    /**
     * Uploads one inventory together with its child records. The records are first loaded through
     * the DAO on the calling thread and attached to the inventory; then an aid of 0 creates the
     * inventory on the server, and any other aid updates it. On success the returned inventory
     * replaces the local row and its records are written back, while on failure only the message
     * is logged. The loading overlay is hidden in both cases.
     */
    private void saveRecord(TrailerInventory trailerInventory) {
        final TrailerInventoryRecordDao recordDao = ((MainActivity) mActivity).getTrailerInventoryRecordsDao();
        trailerInventory.setTrailerInventoryRecords(recordDao.getTrailerInventoryRecordList(trailerInventory.getId()));
        GenericCallback<TrailerInventory> callback = new GenericCallback<TrailerInventory>() {
            @Override
            public void onDone(TrailerInventory result, ErrorResponse err) {
                loadingGroup.setVisibility(View.GONE);
                if (err != null) {
                    Log.d(TAG, err.getMessage());
                } else {
                    mTrailerInventoryViewModel.update(result);
                    recordDao.updateTrailerInventoryRecords(result.getTrailerInventoryRecords());
                }
            }
        };

        // For example, aid 0 goes to createTrailerInventory and aid 17 goes to
        // updateTrailerInventory.
        if (trailerInventory.getAid() != 0)
            archerApi.updateTrailerInventory(trailerInventory, callback);
        else
            archerApi.createTrailerInventory(trailerInventory, callback);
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
    public void onItemClick(final int position) {
        TrailerInventory clickedItem = mAdapter.getAtPosition(position);

        // The row and the current warehouse travel as Serializable extras, and the detail screen
        // reads them back under the same keys.
        Intent intent = new Intent(mContext, TrailerInventoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TrailerInventoryActivity.INVENTORY_RECORD, clickedItem);
        bundle.putSerializable(TrailerInventoryActivity.WAREHOUSE_RECORD, mWarehouse);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called by the host when the warehouse selection changes, so the list rebinds to the new
     * warehouse's rows.
     */
    @Override
    public void warehouseChangedListener() {
        setLiveData();
    }

    /**
     * Re-running the query is the refresh. The spinner stops when its list arrives, or at once
     * when no warehouse is selected.
     */
    @Override
    public void onRefresh() {
        setLiveData();
    }
}
