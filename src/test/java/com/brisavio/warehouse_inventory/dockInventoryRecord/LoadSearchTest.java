/*
 * Tests of the load-search fragment that adds or edits records of dock inventory #1. They cover
 * typing a load and listing its commodities, reports for unknown or invalid input, the checks
 * before a save, single selection, saving new and edited records, the commodity detail screen with
 * its map markers, and a camera picture of a QR code. typeLoad opens the record screen, presses
 * add and submits the typed number. It also stores the activity in a field that later steps use
 * for records, started activities and results, so tests that skip typeLoad set that field
 * themselves.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch.CommodityDetailActivity;
import com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch.LoadSearchFragment;
import com.brisavio.warehouse_inventory.mlVision.CameraSearchActivity;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.rowTexts;
import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.waitForRows;
import static com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordTest.openInventoryOne;
import static com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordTest.records;
import static com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordTest.search;
import static com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadSearchTest extends InventoryTestSupport {

    /**
     * The record screen of the current test, used by records(), startedActivity and shadowOf after
     * the load search closes.
     */
    private DockInventoryRecordActivity activity;

    /** Opens dock inventory #1, presses add and submits the load number typed in the search. */
    private LoadSearchFragment typeLoad(String number) {
        activity = openInventoryOne();
        activity.findViewById(R.id.fab).performClick();
        LoadSearchFragment search = search(activity);
        ((SearchView) search.getView().findViewById(R.id.search_view_id)).setQuery(number, true);
        return search;
    }

    /**
     * Waits until the load's commodity rows are listed, then returns the list.
     */
    private static RecyclerView commodities(LoadSearchFragment search, int rows) {
        RecyclerView list = search.getView().findViewById(R.id.load_search_recyclerview);
        waitForRows(list, rows);
        return list;
    }

    @Test
    public void typedLoadShowsItsCommodities() {
        LoadSearchFragment search = typeLoad("712345");
        List<String> rows = rowTexts(commodities(search, 2));
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_result).getVisibility());
        assertEquals("Load# 712345", text(search, R.id.load_search_load_id_textview));
        assertEquals("Service: GUARANTEED", text(search, R.id.load_search_service_textview));
        // The leading '|' comes from an empty text ahead of the place.
        assertTrue(rows.get(0), rows.get(0).startsWith("|Nashville, TN|Delivers Tomorrow!|9 pallets"));
        assertTrue(rows.get(1), rows.get(1).startsWith("|Louisville, KY|"));
    }

    @Test
    public void loadWithoutAReeferTemperatureShowsNoReeferLine() {
        LoadSearchFragment search = typeLoad("800123");
        commodities(search, 2);
        // Load 800123 has a reefer temperature, so the line is shown.
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.load_search_reefer_textview).getVisibility());
        // The same load as a backend sends it when the load has no reefer temperature at all.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(search.loadSearch).getAsJsonObject();
        json.remove("reefer_temp");
        // Feeds the copy without "reefer_temp" straight into onSearch, as a fetch result would.
        search.onSearch(gson.fromJson(json, LoadSearch.class));
        assertEquals(View.GONE, search.getView().findViewById(R.id.load_search_reefer_textview).getVisibility());
    }

    @Test
    public void unknownLoadAndInvalidCodeAreReported() {
        LoadSearchFragment search = typeLoad("799999");
        // The unknown load is reported only after the backend answers, hence the wait.
        waitUntil("the answer", () -> "Load Not Found".equals(ShadowToast.getTextOfLatestToast()));
        ((SearchView) search.getView().findViewById(R.id.search_view_id)).setQuery("71234500001", true);
        // This input is refused at once, with no backend round trip.
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        assertNull(search.loadSearch);
    }

    @Test
    public void saveNeedsACountAndACommodity() {
        LoadSearchFragment search = typeLoad("712345");
        commodities(search, 2);
        View add = search.getView().findViewById(R.id.addButton);
        add.performClick();
        // With no count, the field shows an error before anything else is checked.
        assertEquals("Enter count", ((EditText) search.getView().findViewById(R.id.editCount)).getError());
        ((EditText) search.getView().findViewById(R.id.editCount)).setText("3");
        add.performClick();
        // With a count but no commodity, a toast refuses the save.
        assertEquals("Must select commodity.", ShadowToast.getTextOfLatestToast());
        // The backend still holds its four seeded records, so neither press saved anything.
        assertEquals(4, backend.stored("dock_inventory_records").size());
    }

    @Test
    public void tappingAnotherCommodityUnselectsTheFirst() {
        RecyclerView list = commodities(typeLoad("712345"), 2);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Forces a rebind, so the radio states come from the adapter and not only from what the
        // taps drew.
        list.getAdapter().notifyDataSetChanged();
        waitForRows(list, 2);
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.commodityRadioButton)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.commodityRadioButton)).isChecked());
    }

    @Test
    public void newRecordIsAddedToTheList() {
        LoadSearchFragment search = typeLoad("712345");
        // Row 1 is the commodity with id 502.
        commodities(search, 2).getChildAt(1).performClick();
        ((EditText) search.getView().findViewById(R.id.editCount)).setText("6");
        ((EditText) search.getView().findViewById(R.id.editRow)).setText("D1");
        search.getView().findViewById(R.id.addButton).performClick();
        // The new record gets id 15, and the wait also covers the return to the records list.
        waitUntil("the saved record", () -> stored("dock_inventory_records", 15) != null && records(activity) != null);
        JsonObject saved = stored("dock_inventory_records", 15);
        assertEquals(Arrays.asList(1, 712345, 502, 6, "D1"), Arrays.asList(saved.get("dock_inventory_id").getAsInt(),
                saved.get("load_id").getAsInt(), saved.get("commodity_id").getAsInt(),
                saved.get("count").getAsInt(), saved.get("row").getAsString()));
        waitForRows(records(activity), 4);
        // The new record is listed first.
        assertTrue(rowTexts(records(activity)).get(0).endsWith("Louisville, KY|Row: D1|6 of 6||"));
    }

    @Test
    public void editedRecordIsUpdatedAtItsOwnId() {
        activity = openInventoryOne();
        records(activity).getChildAt(0).performClick();
        LoadSearchFragment search = search(activity);
        commodities(search, 2);
        // Editing pre-fills the record's count of 4.
        assertEquals("4", text(search, R.id.editCount));
        ((EditText) search.getView().findViewById(R.id.editCount)).setText("9");
        search.getView().findViewById(R.id.addButton).performClick();
        waitUntil("the update", () -> stored("dock_inventory_records", 11).get("count").getAsInt() == 9);
        // The update keeps the row, which was not touched.
        assertEquals("A3", stored("dock_inventory_records", 11).get("row").getAsString());
        waitUntil("the list", () -> records(activity) != null);
        waitForRows(records(activity), 3);
        // The edited record stays first and shows the new count.
        assertTrue(rowTexts(records(activity)).get(0).endsWith("Row: A3|9 of 9||"));
    }

    @Test
    public void detailsShowPiecesAndOneMarkerPerPlace() {
        LoadSearchFragment search = typeLoad("712345");
        // Opens the detail screen for the first commodity.
        commodities(search, 2).getChildAt(0).findViewById(R.id.detailsButtonID).performClick();
        CommodityDetailActivity details = startedActivity(activity, CommodityDetailActivity.class);
        assertEquals("Nashville, TN", ((TextView) details.findViewById(R.id.headerTextCommodity)).getText().toString());
        assertEquals("9 Pallets", ((TextView) details.findViewById(R.id.subHeaderComm)).getText().toString());
        RecyclerView pieces = details.findViewById(R.id.commodityPieceList);
        waitForRows(pieces, 3);
        assertTrue(rowTexts(pieces).get(0).startsWith("Chicago Warehouse|4 Pallets|"));
        ViewGroup map = (ViewGroup) details.getSupportFragmentManager().findFragmentById(R.id.mapViewCommodity).getView();
        // The map fragment's view children are read like rows; each marker gives its title.
        List<String> markers = rowTexts(map);
        assertEquals(2, markers.size());
        // Compared as sets, so marker order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Indianapolis, IN|", "Atlanta Warehouse|")), new HashSet<>(markers));
    }

    @Test
    public void cameraPictureOfAQrCodeFillsTheSearch() throws Exception {
        LoadSearchFragment search = typeLoad("712345");
        commodities(search, 2);
        search.getView().findViewById(R.id.cameraSearchButton).performClick();
        // The camera button starts the camera search for a result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraSearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Builds the camera screen from the very intent that asked for it.
        CameraSearchActivity camera = Robolectric.buildActivity(CameraSearchActivity.class, asked.intent).setup().get();

        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // The camera screen in turn asks for an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // ZXing encodes the load JSON into a 200×200 matrix, which is painted into a bitmap pixel
        // by pixel, black for set cells.
        BitMatrix code = new QRCodeWriter().encode("{\"load_id\":712346,\"com_id\":503}", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Returns the picture under "data", the extra an image capture result carries.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // After decoding the code, the camera screen finishes with RESULT_OK.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // Passes the camera screen's result back to the record screen, as the system would.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitUntil("the pictured load", () -> "Load# 712346".equals(text(search, R.id.load_search_load_id_textview)));
        assertEquals("712346", ((SearchView) search.getView().findViewById(R.id.search_view_id)).getQuery().toString());
        // The pictured load lists a single commodity.
        commodities(search, 1);
    }
}
