/*
 * Shows the dock inventory records for one inventory id in a swipeable list and relays the user's
 * actions. The host activity must implement InventoryRecordContract.View and receives the
 * new-entry and record-selected events. A DockInventoryRecordPresenter built over the injected
 * ApiInterface fetches and deletes records and reports back through the View methods here.
 * onCreateView reads the id from the arguments and builds the list, then onActivityCreated creates
 * the presenter and starts the first fetch. Each reply rebuilds or patches the RecordAdapter and
 * toggles the empty-list message.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.Records;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeController;
import com.brisavio.warehouse_inventory.dockInventory.swipe.SwipeControllerActions;
import com.brisavio.warehouse_inventory.dockInventoryRecord.InventoryRecordContract;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import java.util.ArrayList;
import java.util.List;

public class DockInventoryRecordFragment extends Fragment implements DockInventoryRecordContract.View,
        RecordAdapter.ItemClickCallback, SwipeRefreshLayout.OnRefreshListener {

    private static final String NAME="DockInvRecFrag";

    /**
     * Created in onActivityCreated, after onCreateView has built the list.
     */
    private DockInventoryRecordContract.InventoryActionsListener mActions;

    private RecyclerView mList;

    private FloatingActionButton faButton;
    private static final String TYPE = "TYPE";
    private static final String TYPE_RECORD = "TYPE_RECORD";
    private static final String TYPE_SEARCH = "TYPE_SEARCH";
    private static final String INVENTORY_ID = "INVENTORY_RECORD";
    private static final String LOAD_ID = "LOAD_ID";
    private Context mContext;
    /**
     * Inventory whose records are fetched; read from the arguments in onCreateView and reused by
     * every refresh.
     */
    private int mInventoryID;
    /**
     * Holds its own copy of the records, so removals and additions made through it leave mRecords
     * unchanged.
     */
    private RecordAdapter mAdapter;

    private ApiInterface archerApi;

    private SwipeController mSwipeController;

    /**
     * The host activity, set in onAttach; it receives the new-entry and record-selected events.
     */
    private InventoryRecordContract.View mCallback;

    private View mView;

    /**
     * Last list delivered by onSuccess; it stays empty until a fetch succeeds, which
     * onActivityCreated uses to decide whether to fetch.
     */
    private List<DockInventoryRecord> mRecords = new ArrayList<>();


    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mMessage;
    public DockInventoryRecordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        archerApi = Injection.provideApi(mContext);


        mActions = new DockInventoryRecordPresenter(archerApi,this);

        // An empty mRecords means no fetch has succeeded yet for this instance, so an empty
        // adapter is shown while the records load; otherwise the adapter from the last onSuccess
        // is attached again without a new request.
        if (mRecords.size() < 1) {
            // This adapter has no click callback; onSuccess replaces it with one that forwards
            // clicks to onItemClick.
            mAdapter = new RecordAdapter(new ArrayList<DockInventoryRecord>(mRecords), mContext);
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mActions.getDockInventoryRecords(mInventoryID);
        } else {
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The id is stored in the arguments under INVENTORY_ID, which onCreateView reads back, so
     * instances need their arguments set this way.
     */
    public static DockInventoryRecordFragment newInstance(int inventoryId) {
        DockInventoryRecordFragment fragment = new DockInventoryRecordFragment();
        Bundle args = new Bundle();
        args.putInt(INVENTORY_ID, inventoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_dock_inventory_record, container, false);
        mSwipeRefreshLayout = mView.findViewById(R.id.dock_inventory_swipe_refresh_layout);
        mMessage = mView.findViewById(R.id.nothingHere);

        FloatingActionButton floatingActionButton = mView.findViewById(R.id.fab);
        mInventoryID = getArguments().getInt(INVENTORY_ID);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCallback comes from onAttach, which runs before the view is created.
                mCallback.onNewEntry();
            }
        });
        mList = mView.findViewById(R.id.dockInventoryRecId);
        mList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mList.getContext(),
                mLayoutManager.getOrientation());

        mList.addItemDecoration(dividerItemDecoration);
        mList.setItemAnimator(new DefaultItemAnimator());

        mSwipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(final int position) {
                // The row is deleted only after the user confirms in this dialog; cancelling
                // leaves the list and the server as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_delete)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The record is read before the removal, since remove changes
                                // which record sits at position.
                                DockInventoryRecord record = mAdapter.getAtPosition(position);
                                // The row leaves the list at once, before the server answers; if
                                // the delete fails, the presenter passes the record to
                                // onSuccessCreate, which puts it back.
                                mAdapter.remove(position);
                                checkMessage();
                                mActions.deleteInventoryRecord(record);
                            }
                        })
                        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();
            }

            @Override
            public void onLeftClicked(int position) {

            }


        });

        // ItemTouchHelper feeds swipe gestures on mList to the SwipeController.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeController);
        itemTouchHelper.attachToRecyclerView(mList);

        // Lets the SwipeController paint on the list's canvas each time the list draws its
        // decorations.
        mList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                mSwipeController.onDraw(c);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves mCallback unset.
        if (context instanceof Activity){
            Activity a=(Activity) context;
            try {
                // A host that does not implement the interface fails here, with a message naming
                // it, rather than on its first use.
                this.mCallback = (InventoryRecordContract.View) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString()
                        + " must implement InventoryRecordContract.View");
            }
        }
    }

    @Override
    public void showErrorResponse(ErrorResponse errorResponse) {
        // Stops the pull-to-refresh spinner, as onSuccess does, and says what failed.
        mSwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(mContext, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<DockInventoryRecord> records) {
        // The server list replaces mRecords and the adapter gets a copy, so later adapter edits
        // never reach mRecords.
        this.mRecords = records;
        mAdapter = new RecordAdapter(new ArrayList<DockInventoryRecord>(this.mRecords), mContext);
        // Only adapters built here forward item clicks to onItemClick.
        mAdapter.setItemClickCallback(this);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Ends the spinner started by a pull to refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        checkMessage();
    }

    @Override
    public void onSuccessCreate(DockInventoryRecord record) {
        Log.d(NAME,"onSuccessCreate");
        // updateList swaps in the listed record with the same id or adds and sorts this one; this
        // path also restores a row whose delete failed.
        mAdapter.updateList(record);
        mAdapter.notifyDataSetChanged();
        checkMessage();
    }

    @Override
    public void onSuccessDelete(DockInventoryRecord record) {
        Toast.makeText(mContext,"Successfully deleted",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position) {
        // Positions index the adapter's own sorted list, not mRecords.
        DockInventoryRecord record = mAdapter.getAtPosition(position);
        mCallback.onRecordSelected(record);
    }



    @Override
    public void onRefresh() {
        // onSuccess or showErrorResponse stops the spinner when the reply arrives.
        mActions.getDockInventoryRecords(mInventoryID);
    }

    /**
     * Shows the empty-list message when the adapter has no rows; INVISIBLE hides it but keeps its
     * layout space.
     */
    private void checkMessage() {
        if (mAdapter.getItemCount() < 1 ){
            mMessage.setVisibility(View.VISIBLE);

        } else {
            mMessage.setVisibility(View.INVISIBLE);
        }
    }
}
