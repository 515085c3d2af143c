/*
 * Shows a list of assets in a RecyclerView and narrows it by typed text, optionally to
 * unregistered assets only. setRecords keeps the full list and derives an unregistered-only copy,
 * and registeredCheck chooses which of the two gets searched. getFilteredResults does the
 * substring match, and the Filter runs it on a worker thread before publishing into mAssets on the
 * UI thread. The count, bind and getAtPosition methods read only mAssets. Taps reach
 * ItemClickCallback as adapter positions.
 */
package com.brisavio.warehouse_inventory.barcodeDirectory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.Asset;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetBarcodeAdapter extends RecyclerView.Adapter<AssetBarcodeAdapter.ViewHolder> implements Filterable {
    private static final String TAG = "AssetBarcodeAdapter";

    private final LayoutInflater mInflater;
    private final SparseArray<ViewHolder> mViewHolders;
    private final Context mContext;
    private List<Asset> mAssets = new ArrayList<>();
    private ItemClickCallback mItemClickCallback;
    /**
     * When true, searches use the unregistered-only list; it must not be null, because
     * getFilteredResults unboxes it.
     */
    private Boolean registeredCheck = false;
    /**
     * Source lists for filtering; mAssets holds only the subset currently shown.
     */
    private List<Asset> mOriginalAssets = new ArrayList<>();
    private List<Asset> mOriginalUnregistered = new ArrayList<>();
    private Filter mFilter;

    public AssetBarcodeAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mViewHolders = new SparseArray<>();
    }


    /**
     * Lets the caller start in the mode that matches a switch's current state.
     */
    public AssetBarcodeAdapter(Context context, Boolean registeredCheck) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.registeredCheck = registeredCheck;
        this.mViewHolders = new SparseArray<>();
    }

    @Override
    public Filter getFilter() {
        // One Filter for every keystroke: it runs the requests in turn, so an older text never
        // publishes over a newer one.
        if (mFilter == null) mFilter = new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Values always holds the list built in performFiltering on the worker thread.
                mAssets = (List<Asset>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence input) {
                // A null constraint is treated as empty, which returns the whole selected list.
                if (input == null) input = "";
                List<Asset> filteredResults = getFilteredResults(input);
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResults;
                return filterResults;
            }
        };
        return mFilter;
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    public void setRegisteredCheck(Boolean check) {
        this.registeredCheck = check;
    }


    /**
     * Matching is case-sensitive and runs against getAssetCode rather than the displayed
     * prefix-and-number text; with search "12", an asset whose code is "WA-123" is kept. A
     * non-empty search needs every asset code in the chosen list to be non-null.
     */
    public List<Asset> getFilteredResults(CharSequence input) {

        List<Asset> resultList = new ArrayList<>();
        String search = input.toString();
        List<Asset> searchList = registeredCheck ? mOriginalUnregistered : mOriginalAssets;

        if (search.isEmpty()) {
            resultList.addAll(searchList);
        } else {
            for ( Asset asset : searchList) {
                String assetName = asset.getAssetCode();
                if (assetName.contains(search))
                    resultList.add(asset);
            }
        }
        return resultList;
    }

    /**
     * The records must be non-null. mAssets is reset to the unfiltered list for the current mode,
     * so any text already typed is not reapplied until the next filter call.
     */
    public void setRecords(List<Asset> records) {
        // New lists rather than clear and refill, so a filter running meanwhile iterates the old.
        this.mOriginalAssets = new ArrayList<>(records);

        List<Asset> unregistered = new ArrayList<>();
        for (Asset asset : records) {
            if (!asset.isRegistered()) {
                unregistered.add(asset);
            }
        }
        this.mOriginalUnregistered = unregistered;

        this.mAssets = getFilteredResults("");

        notifyDataSetChanged();
    }

    public Asset getAtPosition(int position) {
        // Positions must lie within mAssets, otherwise get throws.
        if (mAssets == null) return null;

        return this.mAssets.get(position);
    }

    @NonNull
    @Override
    public AssetBarcodeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = mInflater.inflate(R.layout.barcode_directory_item, parent, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull AssetBarcodeAdapter.ViewHolder holder, int position) {
        Asset current = mAssets.get(position);
        // Locale.US keeps the digits ASCII on every device locale; prefix "WA" with number 12
        // shows as "WA 12".
        String assetName = String.format(Locale.US, "%s %d", current.getAssetPrefix(), current.getAssetNumber());
        holder.mAssetCode.setText(assetName);

        if (current.isRegistered()) {
            holder.mRegistered.setVisibility(View.VISIBLE);
        } else {
            holder.mRegistered.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mAssets != null)
            return mAssets.size();

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mAssetCode;
        private final ImageView mRegistered;

        public ViewHolder(View itemView) {
            super(itemView);
            mAssetCode = itemView.findViewById(R.id.dir_assetCodeText);
            mRegistered = itemView.findViewById(R.id.registeredCheckID);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickCallback != null) {
                // During a layout change getAdapterPosition can return NO_POSITION, which the
                // callback has to handle.
                mItemClickCallback.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

}
