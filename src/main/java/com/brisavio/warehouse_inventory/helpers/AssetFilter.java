package com.brisavio.warehouse_inventory.helpers;

import android.widget.Filter;

import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.AutoCompleteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for the autocomplete adapter. It keeps assets whose code contains the typed text,
 * ignoring case and surrounding spaces.
 */
public class AssetFilter extends Filter {

    List<Asset> originalList;
    List<Asset> filteredList;

    AutoCompleteAdapter mAdapter;

    public AssetFilter(AutoCompleteAdapter adapter, List<Asset> originalList) {
        this.mAdapter = adapter;
        this.originalList = originalList;
        this.filteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // Every pass fills a fresh list and hands it to publishResults, so a later pass never
        // touches the list a publish is still copying.
        filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();

        if (charSequence == null || charSequence.length() == 0) {
            filteredList.addAll(originalList);
        } else {
            // Both the pattern and each code are lowercased and trimmed, so " ab " matches the
            // code "XAB1".
            final String filterPattern = charSequence.toString().toLowerCase().trim();

            for (final Asset asset : originalList) {
                // Assets without a code never match a non-empty query.
                if (asset.getAssetCode() != null) {
                    if (asset.getAssetCode().toLowerCase().trim().contains(filterPattern)) {
                        filteredList.add(asset);
                    }
                }
            }
        }
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The adapter's list is refilled by copying, so it stays separate from this pass's list.
        mAdapter.filteredAssets.clear();
        mAdapter.filteredAssets.addAll((List<Asset>) filterResults.values);
        mAdapter.notifyDataSetChanged();
    }
}
