/*
 * Shows TrailerCode items in a spinner using Android's stock single-line layouts. In both the
 * closed spinner and its drop-down, the default toString text is replaced with each code's name.
 * getPosition finds a code by name and asset type so a caller can preselect it.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;

import java.util.List;

/**
 * Spinner adapter over the trailer codes; each row shows the code's name (the asset prefix).
 */
public class TrailerCodeAdapter extends ArrayAdapter<TrailerCode> {

    public TrailerCodeAdapter(Context context, List<TrailerCode> trailerCodes) {
        super(context, android.R.layout.simple_spinner_item, trailerCodes);
        // The closed spinner and its open list use different stock layouts.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public TrailerCode getAssetAtPos(int position) {
        return getItem(position);
    }

    /**
     * Position of the code with this name and asset type, or -1 when there is none.
     */
    public int getPosition(String prefix, int typeId) {
        for (int i = 0; i < getCount(); i++) {
            TrailerCode code = getItem(i);
            // Both must match. For example, name "WARZ" with type 2 does not match a stored "WARZ"
            // with type 3.
            if (code.getName().equals(prefix) && code.getAssetTypeId() == typeId) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super builds or recycles the TextView and fills it with toString. The line below then
        // overwrites that text with the code's name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same override as getView but for the open list, so the list does not show toString text
        // either.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
