/*
 * Shows one Commodity, received as a serializable intent extra, on a detail screen: a header with
 * its city and state, its pallet count, its delivery date with a relative day phrase, a list of
 * its pieces, and a map of where those pieces are. onCreate reads the commodity into a field
 * before any view is filled, and it requests the map last. onMapReady later reads that same field
 * and groups the pieces into markers, keyed by consolidation id for pieces with an update and by
 * warehouse id for the others.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.models.Commodity;
import com.brisavio.warehouse_inventory.models.CommodityPiece;
import com.brisavio.warehouse_inventory.models.MapUpdate;
import com.brisavio.warehouse_inventory.models.MarkerHolder;
import com.brisavio.warehouse_inventory.models.Warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommodityDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

  public static final String COMMODITY_RECORD = "COMMODITY_RECORD";
  /**
   * Fallback camera target, used only when no marker was built.
   */
  private static final LatLng center = new LatLng(38.0930889, -97.85238);
  private SupportMapFragment mapFragment;
  private GoogleMap googleMap;
  private TextView headerText;
  private TextView subText;
  private TextView headerSubText;
  private RecyclerView recyclerView;
  private Commodity commodity;
  private CommodityPieceAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_commodity_detail);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.mapViewCommodity);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Every line below reads this field, including onMapReady, so it must be set before the
      // views are filled.
      commodity = (Commodity) extras.getSerializable(COMMODITY_RECORD);
    }

    headerText = findViewById(R.id.headerTextCommodity);
    headerSubText = findViewById(R.id.subHeaderComm);
    subText = findViewById(R.id.subTextComm);
    recyclerView = findViewById(R.id.commodityPieceList);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    // The pieces are copied into a new ArrayList because the adapter's constructor takes that
    // type.
    adapter = new CommodityPieceAdapter(
        new ArrayList<>(commodity.getCommodityPieces()),
        this);
    recyclerView.setAdapter(adapter);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        recyclerView.getContext(),
        layoutManager.getOrientation());
    recyclerView.addItemDecoration(dividerItemDecoration);

    headerText.setText(
        String.format(
            Locale.US,
            "%s, %s",
            commodity.getCity(),
            commodity.getState()
        )
    );

    headerSubText.setText(
        String.format(
            Locale.US,
            "%d Pallets",
            commodity.getCount()
        )
    );

    // Turns the signed day offset into a phrase. For example, 3 gives "(3 days)", 1 gives "(1
    // day)", -1 gives "(1 day ago)", -4 is negated to give "(4 days ago)", and 0 keeps the default
    // "(0 days)".
    String daysFromNow = String.format(Locale.US, "(%d days)", commodity.getDeliveryDays());

    if (commodity.getDeliveryDays() == 1) {
      daysFromNow = "(1 day)";
    } else if (commodity.getDeliveryDays() == -1) {
      daysFromNow = "(1 day ago)";
    } else if (commodity.getDeliveryDays() < -1) {
      daysFromNow =
          String.format(Locale.US, "(%d days ago)", commodity.getDeliveryDays() * -1);
    }

    subText.setText(
        String.format(
            Locale.US,
            "Delivers %s %s",
            commodity.getFormattedDeliveryDate(),
            daysFromNow
        )
    );

    // The map loads asynchronously, and onMapReady runs once it is available.
    mapFragment.getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    HashMap<Integer, MarkerHolder> listOfMarkers = new HashMap<>();

    List<CommodityPiece> list = commodity.getCommodityPieces();
    for (int i = 0; i < list.size(); i++) {
      CommodityPiece commodityPiece = list.get(i);
      MarkerHolder markerHolder = null;

      // A piece with an update is placed at its consolidation's last reported position. Any other
      // piece is placed at its warehouse.
      if (commodityPiece.hasUpdate()) {
        MapUpdate mapUpdate = commodityPiece.getCargoConsolidation().getLastMapUpdate();
        // Looking up an existing holder lets pieces at the same consolidation share a single
        // marker.
        markerHolder = listOfMarkers.get(commodityPiece.getCargoConsolidation().getId());
        if (markerHolder == null) {
          markerHolder = new MarkerHolder(
              commodityPiece.getCargoConsolidation().getId(),
              new LatLng(mapUpdate.getLat(), mapUpdate.getLng()),
              mapUpdate.getCityState());
        }
      } else {
        Warehouse warehouse = commodityPiece.getLocation();
        // The same reuse applies here, keyed by warehouse id.
        markerHolder = listOfMarkers.get(warehouse.getId());
        if (markerHolder == null) {
          markerHolder = new MarkerHolder(
              warehouse.getId(),
              new LatLng(warehouse.getLat(), warehouse.getLng()),
              warehouse.getLongName());
        }
      }
      // The put stores new holders and simply overwrites reused ones with the same object.
      markerHolder.incCount(commodityPiece.getCount());
      listOfMarkers.put(markerHolder.getId(), markerHolder);
    }

    ArrayList<MarkerHolder> markers = new ArrayList<>(listOfMarkers.values());
    for (int i = 0; i < markers.size(); i++) {
      MarkerHolder marker = markers.get(i);
      googleMap.addMarker(new MarkerOptions().position(marker.getLatLng()).title(marker.getName()));
    }

    CameraUpdate cameraUpdate
        = CameraUpdateFactory.newLatLngZoom(center, 5);

    // HashMap values have no defined order, so the camera centres on whichever holder comes first,
    // at zoom 5.
    if (markers.size() > 0 && markers.get(0) != null) {
      cameraUpdate = CameraUpdateFactory.newLatLngZoom(markers.get(0).getLatLng(), 5);
    }

    googleMap.moveCamera(cameraUpdate);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The up arrow enabled in onCreate closes this screen; super still gets the item afterwards.
    if (id == android.R.id.home) {
      this.finish();
    }

    return super.onOptionsItemSelected(item);
  }
}
