/*
 * Binds dock inventory records to RecyclerView rows and keeps the backing list in descending id
 * order. The constructor sorts the caller's list in place. add appends a record, sorts the list
 * again and reports the insert at the record's new index. remove reports the same position it
 * deleted, because taking an item out does not change the order of the rest. A row tap goes from
 * ViewHolder.onClick to the callback, so setItemClickCallback has to run before the first tap.
 */
package com.brisavio.warehouse_inventory.dockInventory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.DockInventory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists dock inventories, highest id (newest) first, and reports taps as adapter positions through
 * ItemClickCallback. The list given to the constructor is used as is, not copied.
 */
public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {

    /**
     * This is the caller's own list, and sorting happens in place, so the caller sees the new
     * order too.
     */
    private List<DockInventory> mDockInventories;
    private LayoutInflater mInflater;
    private ItemClickCallback mItemClickCallback;

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public InventoryAdapter(List<DockInventory> inventories, Context context) {
        mDockInventories = inventories;
        mInflater = LayoutInflater.from(context);
        // The sort runs before the list is first shown, so position 0 holds the highest id.
        sortData();
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Returns null for a position outside the list, such as NO_POSITION while the list changes.
     */
    public DockInventory getAtPosition(int position) {
        if (position < 0 || position >= mDockInventories.size()) {
            return null;
        }
        return mDockInventories.get(position);
    }

    /**
     * The record lands at the place its id gives it, so an undone removal comes back where it was.
     */
    public void add(DockInventory inventory) {
        mDockInventories.add(inventory);
        sortData();
        // indexOf finds the first equal element after the sort. Example: with ids 9, 5 and 2,
        // adding 7 gives 9, 7, 5, 2 and notifies index 1.
        notifyItemInserted(mDockInventories.indexOf(inventory));
    }

    public void remove(int position) {
        // position has to be in 0..size-1, or List.remove throws IndexOutOfBoundsException.
        mDockInventories.remove(position);
        notifyItemRemoved(position);
    }

    private void sortData() {
        Collections.sort(mDockInventories, new Comparator<DockInventory>() {
            @Override
            public int compare(DockInventory o1, DockInventory o2) {
                // The arguments are swapped to get descending order. Integer.compare avoids the
                // overflow that subtracting ids could cause. Example: for ids 3 and 8, compare(8,
                // 3) is positive, so 3 sorts after 8.
                return Integer.compare(o2.getId(), o1.getId());
            }
        });
    }

    @Override
    public InventoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.dock_inventory_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DockInventory inventory = mDockInventories.get(position);
        // With id 12 this gives "# 12 " followed by the person name. Locale.US keeps the digits
        // ASCII whatever the device language is.
        holder.mPersonName.setText(String.format(Locale.US, "# %d %s", inventory.getId(), inventory.getPersonName()));
        holder.mNodeName.setText(inventory.getNodeName());
        holder.mDate.setText(inventory.getFormattedDate());
    }

    @Override
    public int getItemCount() {
        return mDockInventories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mPersonName;
        final TextView mNodeName;
        final TextView mDate;

        ViewHolder(View view) {
            super(view);
            mPersonName = view.findViewById(R.id.dockPersonNameText);
            mNodeName = view.findViewById(R.id.dockNodeNameText);
            mDate = view.findViewById(R.id.dockDateText);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and
            // getAtPosition turns that into null.
            mItemClickCallback.onItemClick(getAdapterPosition());
        }
    }
}
