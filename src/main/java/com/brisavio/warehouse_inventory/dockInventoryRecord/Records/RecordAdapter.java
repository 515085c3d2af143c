/*
 * Binds a list of dock inventory records, sorted by id from highest to lowest after each addition
 * or removal, to rows of the dock_record_item layout. The list passed in is the one the adapter
 * changes: remove and updateList edit it in place, and each row click goes back through the
 * ItemClickCallback with that row's adapter position. Rows attached to the window are also tracked
 * in a map keyed by layout position.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.Records;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ListIterator;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    /**
     * Positions passed into and out of the adapter index this list, so its order is the display
     * order.
     */
    private ArrayList<DockInventoryRecord> mRecords;
    private LayoutInflater mInflater;
    /**
     * Holders currently attached to the window, keyed by layout position; each access locks on the
     * map itself.
     */
    private HashMap<Integer, ViewHolder> mViewHolders;

    /**
     * Must be set before a row is clicked, since ViewHolder.onClick calls it directly.
     */
    private ItemClickCallback mItemClickCallback;

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }


    public RecordAdapter(ArrayList<DockInventoryRecord> records, Context context) {
        mRecords = records;
        mInflater = LayoutInflater.from(context);
        mViewHolders = new HashMap<>();
    }

    /**
     * Appends, then re-sorts so the new record lands in id order; no notify is sent, so the caller
     * refreshes the list afterwards.
     */
    private void addToList(DockInventoryRecord record) {
        Log.d("RecordAdapter","Add");
        mRecords.add(record);
        sortData();
    }

    /**
     * A removal re-sorts the list, which can move rows above position too, so every row is rebound.
     */
    public void remove(int position) {
        mRecords.remove(position);
        sortData();
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Replaces the record with the same id in place, or adds it: with ids 9, 5, 2 a record with id
     * 7 is not found and is added, giving 9, 7, 5, 2. A replacement keeps its id, so the order
     * holds without sorting; no notify is sent here.
     */
    public void updateList(DockInventoryRecord record) {
        Log.d("RecordAdapter","Update " + record.toString());
        for (ListIterator<DockInventoryRecord> it = mRecords.listIterator(); it.hasNext();) {
            DockInventoryRecord listed = it.next();
            if (listed.getId().equals(record.getId())) {
                it.set(record);
                return;
            }
        }
        addToList(record);
    }


    public DockInventoryRecord getAtPosition(int position) {
        return mRecords.get(position);
    }

    // Sorts records by id, highest first
    private void sortData() {
        Collections.sort(mRecords, new Comparator<DockInventoryRecord>() {
            @Override
            public int compare(DockInventoryRecord o1, DockInventoryRecord o2) {
                // With ids 3 and 8, compare(3, 8) returns 1, so 8 comes first; equal ids return 0
                // and Collections.sort keeps their order.
                return o1.getId() > o2.getId() ? -1 : (o1.getId() < o2.getId() ) ? 1 : 0;
            }

        });
    }
    @Override
    public RecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.dock_record_item, parent, false);
        return new RecordAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecordAdapter.ViewHolder holder, int position) {
        final DockInventoryRecord record = mRecords.get(position);
        String row = "Row: " + record.getRow();
        // The temperature prefix appears only for a non-empty value: temp 34 and row A3 give Temp:
        // 34˚ Row: A3, while an empty temp gives Row: A3.
        String reeferTemp = record.getReeferTemp() != null && !record.getReeferTemp().isEmpty() ? "Temp: " + record.getReeferTemp() + "\u02da " : "" ;

        String reefer = record.getReeferTemp() != null && !record.getReeferTemp().isEmpty() ? reeferTemp + row : row;
        holder.mHeaderText.setText(record.getLoadId()+"");
        holder.mSubtext1.setText(record.getFormattedDeliveryDate() + " - " +
                record.getCity() + ", " + record.getState());
        holder.mSubtext2.setText(reefer);
        // A count of 3 with a commodity count of 10 shows 3 of 10.
        holder.mRightText.setText(record.getCount() + " of "
                + record.getCommodityCount());
        // Exact, case-sensitive matches pick the badge; any other service level shows E with the
        // economy circle.
        if (record.getServiceLevel().contentEquals("guaranteed")) {
            holder.mPallets.setText("G");
            holder.mPallets.setBackgroundResource(R.drawable.guaranteed_circle);
        } else if (record.getServiceLevel().contentEquals("premium")) {
            holder.mPallets.setText("P");
            holder.mPallets.setBackgroundResource(R.drawable.premium_circle);
        } else {
            holder.mPallets.setText("E");
            holder.mPallets.setBackgroundResource(R.drawable.economy_circle);
        }

        if (record.getSplit()) {
            holder.mRightIcon.setBackgroundResource(R.drawable.ic_baseline_call_split_24px);
        } else {
            // Holders are reused, so a non-split record must clear an icon left by an earlier
            // split one.
            holder.mRightIcon.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    @Override
    public void onViewAttachedToWindow(RecordAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The key is the layout position at attach time; detach removes whatever entry sits under
        // the holder's layout position then.
        synchronized (mViewHolders) { mViewHolders.put(holder.getLayoutPosition(), holder);}

    }

    @Override
    public void onViewDetachedFromWindow(RecordAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        synchronized (mViewHolders) { mViewHolders.remove(holder.getLayoutPosition());}
    }



    /**
     * Clicks on the list_item_rec frame report the holder's current adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView mRightText;
        TextView mHeaderText;
        TextView mSubtext1;
        TextView mSubtext2;
        TextView mPallets;
        TextView mRightIcon;

         FrameLayout mView;

        DockInventoryRecord mRecord;


        public ViewHolder(View item) {
            super(item);
            mView= item.findViewById(R.id.list_item_rec);
            mHeaderText= item.findViewById(R.id.headerTextID);
            mSubtext1= item.findViewById(R.id.subText1ID);
            mSubtext2= item.findViewById(R.id.subText2ID);
            mPallets= item.findViewById(R.id.palletCountId);
            mRightText = item.findViewById(R.id.rightTextId);
            mRightIcon = item.findViewById(R.id.rightIconId);
            mView.setOnClickListener(this);

        }

        public void setData( DockInventoryRecord data) {
            mRecord = data;
        }

        @Override
        public void onClick(View v) {
            Log.d("Clicked","In adapter");
            // getAdapterPosition accounts for changes already sent to the adapter, so the position
            // matches mRecords after a removal.
            mItemClickCallback.onItemClick(getAdapterPosition());

        }
    }
}
