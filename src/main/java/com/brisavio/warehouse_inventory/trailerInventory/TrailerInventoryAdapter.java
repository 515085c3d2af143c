/*
 * Binds local trailer inventory rows to list items. Each row shows a server id or "New", the
 * person, node, date, record count and a sync-state icon. The whole list is supplied through
 * setRecords, which redraws every row. A tap on a row goes through its holder to the one
 * ItemClickCallback, passing the row's adapter position, and the host turns that position back
 * into a row with getAtPosition.
 */
package com.brisavio.warehouse_inventory.trailerInventory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TrailerInventoryAdapter extends RecyclerView.Adapter<TrailerInventoryAdapter.ViewHolder> {

    private final static String TAG = "TrailerInventoryAdapter";
    private List<TrailerInventory> mTrailerInventories;
    private LayoutInflater mInflater;
    private HashMap<Integer, ViewHolder> mViewHolders;
    private ItemClickCallback mItemClickCallback;


    /**
     * Indexes the list last passed to setRecords; the position must be below getItemCount.
     */
    public TrailerInventory getAtPosition(int position) {
        return mTrailerInventories.get(position);
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public TrailerInventoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mViewHolders = new HashMap<>();
    }

    /**
     * Keeps the caller's list reference as it is and rebinds every row. A null list is accepted
     * and shows as empty.
     */
    public void setRecords(List<TrailerInventory> trailerInventories) {
        mTrailerInventories = trailerInventories;
        notifyDataSetChanged();
    }

    @Override
    public TrailerInventoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trailer_inventory_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {
        holder.mItem = mTrailerInventories.get(position);
        // A positive aid of 42 gives "# 42" before the person name, while zero or a negative aid
        // gives "New". Locale.US keeps the digits ASCII whatever the device locale is.
        String idText = holder.mItem.getAid() > 0 ? String.format(Locale.US, "# %d", holder.mItem.getAid()) : "New";
        holder.mPersonName.setText(String.format(Locale.US, "%s %s", idText, holder.mItem.getPersonName()));
        holder.mNodeName.setText(holder.mItem.getNodeName());
        holder.mDate.setText(holder.mItem.getFormattedDate());
        String countString = String.format(Locale.US, "%d", holder.mItem.getTrailerInventoryRecordsCount());
        holder.mCountText.setText(countString);
        // The icon is set on every bind, in both branches, because holders are reused and would
        // otherwise keep the previous row's icon.
        if (holder.mItem.isFullySynced())
            holder.mIcon.setBackgroundResource(R.drawable.ic_check_circle);
        else
            holder.mIcon.setBackgroundResource(R.drawable.ic_sync_disabled);
    }

    @Override
    public int getItemCount() {
        // Returns zero until setRecords supplies a list, so the adapter can be attached before any
        // data arrives.
        if (mTrailerInventories == null)
            return 0;
        return mTrailerInventories.size();
    }


    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        synchronized (mViewHolders) {
            mViewHolders.put(holder.getLayoutPosition(), holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        synchronized (mViewHolders) {
            mViewHolders.remove(holder.getLayoutPosition());
        }
    }

    /**
     * Looks up the row's views once per inflation and acts as the row's own click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView mPersonName;
        public final TextView mNodeName;
        public final TextView mDate;
        public final TextView mIcon;
        public final TextView mCountText;
        /**
         * Row bound most recently by onBindViewHolder; it is replaced on each rebind.
         */
        public TrailerInventory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.trailer_inventory_item);
            mPersonName = view.findViewById(R.id.personNameText);
            mNodeName = view.findViewById(R.id.nodeNameText);
            mDate = view.findViewById(R.id.createdText);
            mIcon = view.findViewById(R.id.iconText);
            mView.setOnClickListener(this);
            mCountText = view.findViewById(R.id.countText);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Clicked");
            // setItemClickCallback must be called before the first tap. The position is read at
            // click time, so it reflects any moves since the row was bound.
            mItemClickCallback.onItemClick(getAdapterPosition());
        }

        @Override
        public String toString() {
            // Appends the node name so debug output identifies the row.
            return super.toString() + " '" + mNodeName.getText() + "'";
        }
    }

}
