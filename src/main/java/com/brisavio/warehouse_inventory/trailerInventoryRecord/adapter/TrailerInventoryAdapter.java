/*
 * Feeds a RecyclerView with trailer inventory records. Each row shows the asset prefix and number,
 * a detail line (loaded with its seal or empty, plus a clean mark) and an icon for whether the
 * record still waits to sync. The list stays null until setRecords is called, and getItemCount
 * treats that as zero rows. Taps go from each ViewHolder to the callback set by
 * setItemClickCallback. A caller turns the reported position back into a record with
 * getAtPosition.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;
import java.util.Locale;

/**
 * Lists the records of one trailer inventory and reports taps as adapter positions through
 * ItemClickCallback.
 */
public class TrailerInventoryAdapter extends RecyclerView.Adapter<TrailerInventoryAdapter.ViewHolder> {

    private final static String TAG = "TrailerRecordAdapter";
    private List<TrailerInventoryRecord> mRecords;
    private LayoutInflater mInflater;
    /**
     * Null until set; while it is null, taps only log.
     */
    private ItemClickCallback mItemClickCallback;

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public TrailerInventoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * The list is kept by reference, not copied, and the whole list is redrawn.
     */
    public void setRecords(List<TrailerInventoryRecord> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    public TrailerInventoryRecord getAtPosition(int position) {
        // Throws when nothing is loaded or the position is outside the list.
        return mRecords.get(position);
    }

    /**
     * The listed record of the given asset, or null when none is listed (or nothing is loaded yet).
     */
    public TrailerInventoryRecord findByAssetID(int assetId) {
        if (mRecords == null) return null;
        for (TrailerInventoryRecord record : mRecords) {
            // Returns the first match, so when two records share an asset id only the earlier one
            // is found.
            if (record.getAssetId() == assetId) {
                return record;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // parent is passed with attach set to false, so the layout params come from the parent but
        // RecyclerView adds the row itself.
        View itemView = mInflater.inflate(R.layout.trailer_inventory_record_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrailerInventoryRecord record = mRecords.get(position);
        // For example, prefix "WA" and number "123" show as "WA 123".
        holder.mAssetText.setText(String.format(Locale.US, "%s %s", record.getAssetPrefix(), record.getAssetNumber()));
        // Example: "Loaded, seal 4411 - Clean" or "Empty".
        String detail = record.isLoaded() ? String.format(Locale.US, "Loaded, seal %s", record.getSealNumber()) : "Empty";
        // The clean mark is appended whether or not the trailer is loaded, so an empty clean
        // trailer reads "Empty - Clean".
        if (record.isClean()) {
            detail = detail + " - Clean";
        }
        holder.mDetailText.setText(detail);
        // The sync-disabled icon while the record waits for upload, otherwise the check icon.
        if (record.isSyncPending())
            holder.mIcon.setBackgroundResource(R.drawable.ic_sync_disabled);
        else
            holder.mIcon.setBackgroundResource(R.drawable.ic_check_circle);
    }

    @Override
    public int getItemCount() {
        // Until setRecords runs, RecyclerView sees zero rows, so onBindViewHolder never reads the
        // null list.
        if (mRecords == null)
            return 0;
        return mRecords.size();
    }

    /**
     * An inner class rather than a static one, so each holder reads the adapter's current callback
     * at tap time. A callback set after the rows were bound still applies.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView mAssetText;
        public final TextView mDetailText;
        public final TextView mIcon;

        public ViewHolder(View view) {
            super(view);
            mAssetText = view.findViewById(R.id.recordAssetText);
            mDetailText = view.findViewById(R.id.recordDetailText);
            mIcon = view.findViewById(R.id.recordIconText);
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Clicked");
            if (mItemClickCallback != null) {
                // getAdapterPosition gives the row's current place in the data. It can be
                // RecyclerView.NO_POSITION (-1) while a redraw is pending, and the callback then
                // receives -1.
                mItemClickCallback.onItemClick(getAdapterPosition());
            }
        }
    }
}
