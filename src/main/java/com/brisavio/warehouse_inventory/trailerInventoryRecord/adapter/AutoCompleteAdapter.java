/*
 * A BaseAdapter that supplies drop-down suggestions for an asset number field. It keeps two lists:
 * the full list it was built with and the shown rows. Each getFilter call hands the full list to a
 * new AssetFilter, which refills the shown rows.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.helpers.AssetFilter;
import com.brisavio.warehouse_inventory.models.Asset;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the asset number field. The rows are filteredAssets, which AssetFilter refills
 * from the full list given to the constructor.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Public so the filter can refill it. getCount, getItem, getView and getAssetAtPos all read
     * this list.
     */
    public List<Asset> filteredAssets;
    private List<Asset> mAssets;
    private LayoutInflater mInflater;

    public AutoCompleteAdapter(Context context, List<Asset> assets) {
        mInflater = LayoutInflater.from(context);
        mAssets = assets;
        // A copy, so changing the shown rows never touches the full list that the filter searches.
        filteredAssets = new ArrayList<>(assets);
    }

    public Asset getAssetAtPos(int position) {
        return filteredAssets.get(position);
    }

    @Override
    public int getCount() {
        return filteredAssets.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredAssets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an asset's id changes whenever filtering moves its
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycles rows: a view is inflated only when Android passes no old one. The cast
            // below relies on the root of this stock layout being a TextView.
            convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        Asset asset = filteredAssets.get(position);
        // Example: prefix "WA" and number 123 show as "WA 123".
        ((TextView) convertView).setText(String.format(Locale.US, "%s %d", asset.getAssetPrefix(), asset.getAssetNumber()));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call, always over the full list, so an earlier search never narrows
        // the next one.
        return new AssetFilter(this, mAssets);
    }
}
