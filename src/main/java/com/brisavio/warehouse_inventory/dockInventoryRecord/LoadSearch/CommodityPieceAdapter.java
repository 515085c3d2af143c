/*
 * Binds each CommodityPiece to a commodity_piece_item row, showing the name of the next location
 * and a pallet count. When the piece's consolidation has a last map update, the row also shows the
 * current city and state, the update time and the consolidation's end time. Otherwise it shows "At
 * location" and hides the three current-location views. Because holders are recycled, each branch
 * sets visibility explicitly, so a row never keeps the state of an earlier piece.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.CommodityPiece;
import com.brisavio.warehouse_inventory.models.MapUpdate;

import java.util.ArrayList;
import java.util.Locale;

public class CommodityPieceAdapter
    extends RecyclerView.Adapter<CommodityPieceAdapter.ViewHolder> {

  private final LayoutInflater inflater;
  /**
   * The list is kept as passed in, not copied; a null list is allowed and counts as empty.
   */
  private final ArrayList<CommodityPiece> commodityPieces;

  public CommodityPieceAdapter(ArrayList<CommodityPiece> commodityPieces, Context ctx) {
    this.commodityPieces = commodityPieces;
    this.inflater = LayoutInflater.from(ctx);
  }

  @NonNull
  @Override
  public CommodityPieceAdapter.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup viewGroup,
      int i) {

    View view = inflater.inflate(
        R.layout.commodity_piece_item,
        viewGroup,
        false
    );

    return new CommodityPieceAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CommodityPieceAdapter.ViewHolder viewHolder, int i) {
    // The position indexes straight into the list, so the list must not change without notifying
    // the adapter.
    CommodityPiece commodityPiece = commodityPieces.get(i);

    viewHolder.nextLocation.setText(commodityPiece.getLocation().getLongName());
    viewHolder.pallets.setText(
        String.format(
            Locale.US,
            "%d Pallets",
            commodityPiece.getCount()
        )
    );

    // Both checks are needed: a piece can lack a consolidation, or have one with no map update
    // yet.
    if (commodityPiece.getCargoConsolidation() != null &&
        commodityPiece.getCargoConsolidation().getLastMapUpdate() != null) {
      MapUpdate mapUpdate = commodityPiece.getCargoConsolidation().getLastMapUpdate();
      // Recycled holders may have these hidden from an earlier bind
      viewHolder.currentLocationName.setVisibility(View.VISIBLE);
      viewHolder.currentLocationTime.setVisibility(View.VISIBLE);
      viewHolder.currentLocationID.setVisibility(View.VISIBLE);
      viewHolder.currentLocationName.setText(
          String.format(
              Locale.US, "%s, %s",
              mapUpdate.getCity(), mapUpdate.getState()
          )
      );
      viewHolder.currentLocationTime.setText(
          mapUpdate.getTransactionTimeString()
      );

      // With an update, the next-location time comes from the consolidation's formatted end time,
      // not from the map update.
      viewHolder.nextLocationTime.setText(
          commodityPiece.getCargoConsolidation().getFormattedEndTime()
      );
    } else {

      // Without an update the piece is taken to be at its location, so the current-location views
      // are removed from the layout with GONE rather than left blank.
      viewHolder.nextLocationTime.setText("At location");
      viewHolder.currentLocationName.setVisibility(View.GONE);

      viewHolder.currentLocationTime.setVisibility(View.GONE);

      viewHolder.currentLocationID.setVisibility(View.GONE);

    }
  }

  @Override
  public int getItemCount() {
    // Guards against the null list the constructor accepts.
    if (commodityPieces == null) {
      return 0;
    }
    return commodityPieces.size();
  }

  /**
   * Holds the row's text views so that each bind avoids repeated lookups.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    TextView nextLocation;
    TextView pallets;
    TextView currentLocationName;
    TextView currentLocationTime;
    TextView nextLocationTime;
    TextView currentLocationID;
    private final View view;

    public ViewHolder(View view) {
      super(view);
      // The child with id commodity_piece_item is found inside the inflated view, and every later
      // lookup searches within that child.
      this.view = view.findViewById(R.id.commodity_piece_item);
      nextLocation = this.view.findViewById(R.id.nextLocationName);
      pallets = this.view.findViewById(R.id.palletId);
      currentLocationName = this.view.findViewById(R.id.currentLocationName);
      currentLocationTime = this.view.findViewById(R.id.lastUpdateTime);
      nextLocationTime = this.view.findViewById(R.id.nextLocationTime);
      currentLocationID = this.view.findViewById(R.id.currentLocationID);
    }
  }

}
