/*
 * Shows the selected warehouse's dock inventory records in a swipeable list and forwards user
 * actions to an InventoryPresenter. onCreateView builds the list, swipe handling and refresh
 * listener; onActivityCreated then creates the presenter from the hosting MainActivity and starts
 * the first load. Results return through the View callbacks: a load replaces the adapter, and a
 * create adds the record and opens it. A swipe archive or delete removes the row at once, then
 * offers an undo snackbar once the server confirms. Pull to refresh and warehouse changes both
 * reload the list.
 */
package com.brisavio.warehouse_inventory.dockInventory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventory.adapter.InventoryAdapter;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeController;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeControllerActions;
import com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordActivity;
import com.brisavio.warehouse_inventory.main.ActivityNotifier;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import java.util.ArrayList;
import java.util.List;

public class InventoryFragment extends Fragment implements InventoryContract.View, InventoryAdapter.ItemClickCallback, SwipeRefreshLayout.OnRefreshListener, ActivityNotifier {

    public static final String TAG = "InventoryFragment";

    /**
     * Last list received from the presenter; each adapter is given its own copy rather than this
     * list.
     */
    private List<DockInventory> mRecords = new ArrayList<>();
    private Context mContext;
    private View mView;
    private InventoryContract.InventoryActionsListener mActions;

    private Button loadButton;
    private RecyclerView mList;
    private InventoryAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton faButton;

    private Menu mMenu;
    private Activity mActivity;
    private ApiInterface archerApi;
    SwipeController swipeController = null;

    private LinearLayoutManager mLayoutManager;

    public InventoryFragment() {
        // Required empty public constructor
    }

    public static InventoryFragment newInstance(){
        return new InventoryFragment();
    }

    /* Fragment Override Methods */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        archerApi = Injection.provideApi(mContext);
        mActivity = getActivity();
        // The host must be a MainActivity, which the presenter uses as its warehouse source; this
        // runs after onCreateView, so mList already exists here.
        mActions = new InventoryPresenter(archerApi, this, (MainActivity) mActivity);
        // Starts with an adapter over the still empty list so the view has one before the first
        // load returns; it has no click callback until onSuccess installs a new adapter.
        mAdapter = new InventoryAdapter(new ArrayList<>(mRecords), mContext);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mActions.getDockInventory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_inventory, container, false);
        mSwipeRefreshLayout = mView.findViewById(R.id.inventory_swipe_refresh_layout);
        faButton = mView.findViewById(R.id.fabNewInventory);

        faButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is created on the server by the presenter and then arrives in
                // onSuccessCreate, which opens it.
                mActions.createInventory();
                Toast.makeText(mContext, "create inventory", Toast.LENGTH_SHORT).show();
            }
        });

        mList = mView.findViewById(R.id.dockInventoryId);
        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);
        mList.setItemAnimator(new DefaultItemAnimator());

        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onLeftClicked(final int position) {
                Log.d(TAG, "onLeftClicked: " + position);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(R.string.dialog_archive)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The record is read before its row is removed, since removal
                                // shifts later positions; the row disappears at once, while the
                                // undo snackbar only appears after the server confirms.
                                DockInventory record = mAdapter.getAtPosition(position);
                                mAdapter.remove(position);
                                mActions.archiveInventory(record);
                            }
                        })
                        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog dialog = builder.create();

                dialog.show();

            }

            @Override
            public void onRightClicked(final int position) {
                Log.d(TAG, "onRightClicked: " + position);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(R.string.dialog_delete)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same order as archiving, but the presenter marks the record
                                // deleted instead of archived.
                                DockInventory record = mAdapter.getAtPosition(position);
                                mAdapter.remove(position);
                                mActions.deleteInventory(record);
                            }
                        })
                        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });

        // ItemTouchHelper turns swipe gestures on rows into calls on swipeController.
        new ItemTouchHelper(swipeController).attachToRecyclerView(mList);

        mList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Hands each draw pass's canvas to the swipe controller so it can paint over the
                // list.
                swipeController.onDraw(c);
            }
        });

        // Divider between rows, oriented to match the layout manager, which is vertical by
        // default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mList.getContext(),
                mLayoutManager.getOrientation()
        );

        mList.addItemDecoration(dividerItemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        return mView;
    }

    @Override
    public void showErrorResponse(ErrorResponse error) {
        // Stops the refresh spinner so a failed load doesn't leave it spinning.
        mSwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<DockInventory> records) {
        // Replacing the adapter, rather than updating the old one, is also where the item click
        // callback gets installed.
        this.mRecords = records;
        mAdapter = new InventoryAdapter(new ArrayList<>(records), mContext);
        mList.setAdapter(mAdapter);
        mAdapter.setItemClickCallback(this);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccessCreate(DockInventory record) {
        // The new record is added to the list and its detail screen opened right away.
        mAdapter.add(record);
        openInventory(record);
    }

    @Override
    public void onSuccessDelete(final DockInventory record) {
        // Undo puts the record back in the list and asks the presenter to clear its deleted flag;
        // if undo isn't tapped before the snackbar closes, the deletion stands.
        Snackbar snackbar = Snackbar
                .make(mView, R.string.removed_text, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.add(record);
                mActions.undoDeleteInventory(record);
            }
        });

        snackbar.show();
    }

    @Override
    public void onSuccessArchive(final DockInventory record) {
        // Undo puts the record back in the list and asks the presenter to clear its archived flag.
        Snackbar snackbar = Snackbar
                .make(mView, R.string.removed_text, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.add(record);
                mActions.undoArchiveInventory(record);
            }
        });

        snackbar.show();
    }

    /**
     * Passes the record and the presenter's current warehouse to the detail screen as serializable
     * extras.
     */
    private void openInventory(DockInventory record) {

        Intent intent = new Intent(mContext, DockInventoryRecordActivity.class);
        Bundle extras = new Bundle();

        extras.putSerializable(DockInventoryRecordActivity.INVENTORY_RECORD, record);
        extras.putSerializable(DockInventoryRecordActivity.WAREHOUSE, mActions.getWarehouse());

        intent.putExtras(extras);

        startActivity(intent);
    }


    @Override
    public void onItemClick(int position) {
        DockInventory record = mAdapter.getAtPosition(position);
        // A null record at that position opens nothing.
        if (record == null) {
            return;
        }

        openInventory(record);
    }

    @Override
    public void onRefresh() {
        mActions.getDockInventory();
    }

    @Override
    public void warehouseChangedListener() {
        // Reloads for the newly chosen warehouse; with none selected the presenter answers with an
        // empty list.
        this.mSwipeRefreshLayout.setRefreshing(false);
        mActions.getDockInventory();
    }
}
