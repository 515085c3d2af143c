/*
 * Binds a list of commodities into selectable cards for a RecyclerView, showing the destination,
 * the pallet count, the delivery date with a relative-day note, and a delivery warning. Selection
 * is single-choice: a tap on a card unchecks the previously selected radio button and commodity,
 * then checks the new one and records both in selectedView and selectedCommodity. Binding also
 * sets these two fields from each commodity's selected flag. The details button reports the
 * adapter position through ItemClickCallback, and attached view holders are tracked in a map keyed
 * by layout position.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.Commodity;
import com.brisavio.warehouse_inventory.models.CommodityPiece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.ViewHolder>  {
    private ArrayList<Commodity> mCommodities;
    private LayoutInflater mInflater;
    private String mServiceLevel;
    /**
     * Used to uncheck the previous choice; onBindViewHolder sets it to the whole card, while
     * onClick sets it to the radio button.
     */
    private View selectedView;
    private Commodity selectedCommodity;
    private ItemClickCallback mItemClickCallback;
    private int mAccent;
    private int mSecondary;
    /**
     * Holders now on screen, keyed by layout position: added on attach, removed on detach.
     */
    private HashMap<Integer, ViewHolder> mViewHolders;

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }
    /**
     * The position indexes the list given to the constructor.
     */
    public Commodity getAtPosition(int position) {return mCommodities.get(position);}

    /**
     * The list is stored by reference, not copied. Both colors are resolved once here for coloring
     * text later.
     */
    public CommodityAdapter( ArrayList<Commodity> commodities,  Context context, String service ) {
        this.mCommodities = commodities;
        this.mInflater = LayoutInflater.from(context);
        this.mServiceLevel = service;
        mAccent = context.getResources().getColor(R.color.colorAccent);
        mSecondary = context.getResources().getColor(R.color.secondary_text);
        mViewHolders = new HashMap<>();
    }

    /**
     * Null until a selected commodity is bound or a card is tapped.
     */
    public Commodity getSelectedCommodity() {
        return selectedCommodity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.commodity_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Commodity commodity = mCommodities.get(position);
        // Default note for any count not matched below, e.g. 0 gives "(0 days)" and 5 gives "(5
        // days)".
        String daysToDeliver = String.format(Locale.US, "(%d days)", commodity.getDeliveryDays() );
        if ( commodity.getDeliveryDays() == 1) {
            daysToDeliver = "(tomorrow)";
        } else if ( commodity.getDeliveryDays() == -1) {
            daysToDeliver = "(yesterday)";
        } else if (commodity.getDeliveryDays() < -1) {
            // Past counts are shown as positive numbers, e.g. -3 becomes "(3 days ago)".
            daysToDeliver = String.format(Locale.US, "(%d days ago)", commodity.getDeliveryDays() * -1);
        }
        holder.mHeaderText.setText(String.format(Locale.US, "%s, %s", commodity.getCity(), commodity.getState() ));
        holder.mSubtext1.setText(String.format(Locale.US, "%d pallets delivering %s %s", commodity.getCount(), commodity.getFormattedDeliveryDate(), daysToDeliver ));
        // Starts at 99 and ends as the smallest daysOnDock among the pieces; stays 99 when there
        // are no pieces.
        int daysOnDock = 99;
        String pieces = "";
        for (CommodityPiece piece : commodity.getCommodityPieces()) {
            // A piece with no location is listed as "pickup location", and entries are joined with
            // newlines, e.g. "2 at Dock A\n1 at pickup location".
            String loc = (piece.getLocation() != null ) ? piece.getLocation().getLongName() : "pickup location";
            String entry = String.format(Locale.US, "%d at %s", piece.getCount(), loc);
            if (!pieces.equals("")) {
                pieces = pieces + "\n" + entry;
            } else {
                pieces = entry;
            }
            if ( piece.daysOnDock() < daysOnDock ) {
                daysOnDock = piece.daysOnDock();
            }
        }

        // Binding a commodity already flagged as selected makes it the current selection, so a
        // selection held in the data is picked up when its row is bound.
        if ( commodity.getSelected() ) {
            selectedView = holder.itemView;
            selectedCommodity = commodity;
        }
        deliveryMessage( commodity.getDeliveryDays(), holder.mSubHeaderText );
        // Both states are set from the data, since a recycled holder may still show the previous
        // row's state.
        holder.mRadioButton.setChecked(commodity.getSelected());
        holder.mRadioButton.setSelected(commodity.getSelected());
    }

    /**
     * Hidden when delivery is more than one day out; 0 and 1 get their own text, and any negative
     * value reads as past due.
     */
    private void deliveryMessage( int daysToDeliver, TextView messageText ) {
        if ( daysToDeliver > 1 ) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            switch (daysToDeliver) {
                case 0:
                    messageText.setText("Delivers Today!");
                    break;
                case 1:
                    messageText.setText("Delivers Tomorrow!");
                    break;
                default:
                    messageText.setText("Delivery Past Due!");
            }
        }

    }

    /**
     * Maps the service level to the allowed days on the dock (guaranteed 0, premium 1, economy 3,
     * anything else 0), then subtracts daysOnDock. For example, economy with 1 day on the dock
     * leaves 2, shown as "Out in 2 days"; a negative result shows the overdue text in the accent
     * color.
     */
    private void outDaysText( int daysOnDock, TextView messageText) {
        int allowedTime;
        switch ( mServiceLevel ) {
            case "guaranteed":
                allowedTime = 0;
                break;
            case "premium":
                allowedTime = 1;
                break;
            case "economy":
                allowedTime = 3;
                break;
            default:
                allowedTime = 0;
        }
        int daysLeft = allowedTime - daysOnDock;
        if ( daysLeft == 0 ) {
            messageText.setText(R.string.out_today);
            messageText.setTextColor(mAccent);
        } else if ( daysLeft == 1 ) {
            messageText.setText(R.string.out_tomorrow);
            messageText.setTextColor(mSecondary);
        } else if ( daysLeft > 1 ) {
            messageText.setText( String.format(Locale.US,"Out in %d days", daysLeft));
            messageText.setTextColor(mSecondary);
        } else {
            messageText.setText(R.string.overdue);
            messageText.setTextColor(mAccent);
        }
    }


    @Override
    public int getItemCount() {
        return mCommodities.size();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        synchronized (this.mViewHolders) {
            // A later holder at the same layout position replaces the earlier entry.
            this.mViewHolders.put( holder.getLayoutPosition(), holder );
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        synchronized (this.mViewHolders) {
            this.mViewHolders.remove( holder.getLayoutPosition() );
        }
    }

    /**
     * Implemented by the host to react to a row's details button.
     */
    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mHeaderText;
        TextView mSubtext1;
        TextView mSubtext2;
        TextView mSubtext3;
        TextView mSubHeaderText;
        FrameLayout mView;
        RadioButton mRadioButton;
        Button mDetailsButton;
        Commodity mCommodity;

        public ViewHolder(View itemView ) {
            super(itemView);
            mView = itemView.findViewById(R.id.commodity_item);
            mHeaderText = itemView.findViewById(R.id.headerTextID);
            mSubtext1 = itemView.findViewById(R.id.subText1ID);
            mSubHeaderText = itemView.findViewById(R.id.subHeaderId);
            mRadioButton = itemView.findViewById(R.id.commodityRadioButton);
            mDetailsButton = itemView.findViewById(R.id.detailsButtonID);
            // Reports the adapter position at click time, so it follows insertions and moves;
            // nothing happens until a callback has been set.
            mDetailsButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( mItemClickCallback != null ) {
                        mItemClickCallback.onItemClick( getAdapterPosition());
                    }
                }
            });
            // A click on the card goes to onClick below, which handles selection.
            mView.setOnClickListener(this);
        }

        public void setData( Commodity commodity ) {mCommodity = commodity;}

        /**
         * Reads the commodity set by setData, so setData must have been called first.
         */
        public int getCommodityId() {return mCommodity.getId();}

        public void setChecked(boolean checked) {mRadioButton.setSelected(checked);
            mRadioButton.setChecked(checked);
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Only clicks on the card itself change the selection.
            if ( i == R.id.commodity_item ) {
                // The previous choice is cleared in both the view and the data before the new one
                // is marked.
                if ( selectedView != null ) {
                    RadioButton selected = selectedView.findViewById(R.id.commodityRadioButton);
                    selected.setSelected(false);
                    selected.setChecked(false);
                    selectedCommodity.setSelected(false);
                }
                selectedView = v.findViewById(R.id.commodityRadioButton);
                RadioButton nextSelected = selectedView.findViewById(R.id.commodityRadioButton);
                nextSelected.setSelected(true);
                nextSelected.setChecked(true);
                // The commodity is taken from the current adapter position, so the data flag
                // matches the tapped row.
                selectedCommodity = getAtPosition(getAdapterPosition());
                selectedCommodity.setSelected(true);
            }
        }
    }
}
