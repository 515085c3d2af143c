/*
 * Tests of the records screen for dock inventory #1, plus static helpers that LoadSearchTest
 * reuses. openInventoryOne signs in, taps the inventory in the list, takes the started
 * DockInventoryRecordActivity and waits for its three records. records, search and text then read
 * that activity's list and its load-search fragment. The tests cover row texts, rebinding a record
 * that lacks fields, deleting by swipe when the backend answers and when it is stopped, a failed
 * refresh, opening the load search to edit or add, the scanner broadcast, and the save action that
 * stores a report on the backend.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch.LoadSearchFragment;
import com.brisavio.warehouse_inventory.dockInventoryRecord.Records.RecordAdapter;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.trailerInventory.TrailerInventoryFragmentTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.openList;
import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.rowTexts;
import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.swipeAndConfirm;
import static com.brisavio.warehouse_inventory.dockInventory.InventoryFragmentTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DockInventoryRecordTest extends InventoryTestSupport {

    /** Signs in, opens Warehouse Inventory and taps dock inventory #1, whose three records list. */
    public static DockInventoryRecordActivity openInventoryOne() {
        MainActivity main = signIn();
        // The list shows #5 above #1, so child 1 is inventory #1.
        openList(main, 2).getChildAt(1).performClick();
        DockInventoryRecordActivity activity = startedActivity(main, DockInventoryRecordActivity.class);
        waitForRows(records(activity), 3);
        return activity;
    }

    public static RecyclerView records(DockInventoryRecordActivity activity) {
        return activity.findViewById(R.id.dockInventoryRecId);
    }

    /** The load search the activity shows once its pending transaction has run. */
    public static LoadSearchFragment search(DockInventoryRecordActivity activity) {
        // Runs the pending fragment transaction so that the lookup by tag can find the fragment.
        ShadowLooper.idleMainLooper();
        LoadSearchFragment fragment = (LoadSearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DockInventoryRecordActivity.SEARCH_FRAGMENT);
        assertNotNull("no load search shown", fragment);
        return fragment;
    }

    public static String text(LoadSearchFragment search, int id) {
        return ((TextView) search.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void recordListShowsItsRows() {
        DockInventoryRecordActivity activity = openInventoryOne();
        assertEquals("CHI Warehouse Inventory", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        List<String> rows = rowTexts(records(activity));
        // The first nine characters hold the first two text views of record #11.
        assertEquals("G|712345|", rows.get(0).substring(0, 9));
        // The trailing "||" comes from a last text view whose text is empty.
        assertTrue(rows.get(0).endsWith("Nashville, TN|Row: A3|4 of 9||"));
        assertTrue(rows.get(1).endsWith("Boston, MA|Temp: 34\u02da Row: B1|5 of 5||"));
        assertEquals("P|712346|Today - Phoenix, AZ|Row: C2|7 of 10||", rows.get(2));
    }

    @Test
    public void rowReboundToARecordWithoutReeferOrSplitShowsNeither() {
        RecyclerView list = records(openInventoryOne());
        RecordAdapter adapter = (RecordAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertNotNull("#11 lies in three pieces", holder.itemView.findViewById(R.id.rightIconId).getBackground());
        // #13 (one piece) as a backend sends a load that has no reefer temperature at all.
        Gson gson = new Gson();
        // A Gson round trip copies record #13 with a new id and without "reefer_temp", the shape
        // of a backend load that lacks the field.
        JsonObject json = gson.toJsonTree(adapter.getAtPosition(2)).getAsJsonObject();
        json.addProperty("id", 99);
        json.remove("reefer_temp");
        adapter.updateList(gson.fromJson(json, DockInventoryRecord.class));
        // Binds the same holder again directly, without a layout pass, so the assertions read this
        // holder's views.
        adapter.onBindViewHolder((RecordAdapter.ViewHolder) holder, 0);
        // With no reefer temperature, the line carries no "Temp:" part.
        assertEquals("Row: C2", ((TextView) holder.itemView.findViewById(R.id.subText2ID)).getText().toString());
        assertNull(holder.itemView.findViewById(R.id.rightIconId).getBackground());
    }

    @Test
    public void deleteRecordAfterOk() {
        DockInventoryRecordActivity activity = openInventoryOne();
        // A left swipe on row 1 deletes record #12.
        swipeAndConfirm(records(activity), 1, false);
        waitForRows(records(activity), 2);
        waitUntil("the delete", () -> "Successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keeps #11 and #13 for inventory 1.
        assertEquals(Arrays.asList(11, 13), recordIds());
        List<String> rows = rowTexts(records(activity));
        // Sorted so that the check does not depend on the row order after the delete.
        Collections.sort(rows);
        assertTrue(rows.toString(), rows.get(0).startsWith("G|712345|") && rows.get(1).startsWith("P|712346|"));

        // A record has no left button: a swipe to the right leaves the row in place.
        View row = records(activity).getChildAt(0);
        TrailerInventoryFragmentTest.swipe(records(activity), 10, 300);
        assertEquals(0f, row.getTranslationX(), 0f);
    }

    @Test
    public void failedDeleteAndRefreshAreToldAndTheRowComesBack() {
        DockInventoryRecordActivity activity = openInventoryOne();
        // With the backend stopped, the delete request fails.
        backend.stop();
        ShadowToast.reset();
        swipeAndConfirm(records(activity), 1, false);
        waitUntil("the failure", () -> ShadowToast.shownToastCount() == 1);
        // The failed delete brings the removed row back, with the same text as before.
        waitForRows(records(activity), 3);
        assertTrue(rowTexts(records(activity)).get(1).endsWith("Boston, MA|Temp: 34\u02da Row: B1|5 of 5||"));

        SwipeRefreshLayout layout = activity.findViewById(R.id.dock_inventory_swipe_refresh_layout);
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        waitUntil("the spinner to stop", () -> !layout.isRefreshing());
        // The failed refresh adds a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Ids of the backend's records for inventory 1, in stored order.
     */
    private List<Integer> recordIds() {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject record : backend.stored("dock_inventory_records")) {
            if (record.get("dock_inventory_id").getAsInt() == 1) {
                ids.add(record.get("id").getAsInt());
            }
        }
        return ids;
    }

    @Test
    public void tapEditsTheRecordAndAddOpensANewEntry() {
        DockInventoryRecordActivity activity = openInventoryOne();
        // Tapping record #12 opens the load search in edit mode.
        records(activity).getChildAt(1).performClick();
        LoadSearchFragment edit = search(activity);
        // The field is set once the record's load has been fetched.
        waitUntil("the record's load", () -> edit.loadSearch != null);
        assertEquals("Load# 800123", text(edit, R.id.load_search_load_id_textview));
        assertEquals("5", text(edit, R.id.editCount));
        assertEquals("Update", text(edit, R.id.addButton));
        // The search box is hidden while editing.
        assertEquals(View.GONE, edit.getView().findViewById(R.id.search_view_id).getVisibility());

        // Going back pops the fragment, and the list reappears.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        waitForRows(records(activity), 3);
        // The add button opens an empty entry: no load yet, the search box shown and the result
        // area hidden.
        activity.findViewById(R.id.fab).performClick();
        LoadSearchFragment entry = search(activity);
        assertNull(entry.loadSearch);
        assertEquals(View.VISIBLE, entry.getView().findViewById(R.id.search_view_id).getVisibility());
        assertEquals(View.INVISIBLE, entry.getView().findViewById(R.id.search_result).getVisibility());
    }

    @Test
    public void scannerBroadcastOpensTheLoad() {
        DockInventoryRecordActivity activity = openInventoryOne();
        // Sent with the scanner's intent action and data key, both taken from string resources.
        activity.sendBroadcast(new Intent(activity.getString(R.string.activity_intent_filter_action))
                .putExtra(activity.getString(R.string.datawedge_intent_key_data), "not a load"));
        ShadowLooper.idleMainLooper();
        // Data that is not a load is refused with a toast.
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(new Intent(activity.getString(R.string.activity_intent_filter_action))
                .putExtra(activity.getString(R.string.datawedge_intent_key_data), "{\"load_id\":800123,\"com_id\":505}"));
        LoadSearchFragment search = search(activity);
        waitUntil("the scanned load", () -> search.loadSearch != null);
        assertEquals("Load# 800123", text(search, R.id.load_search_load_id_textview));
        // The scanned load number is also put into the search box.
        assertEquals("800123", ((SearchView) search.getView().findViewById(R.id.search_view_id)).getQuery().toString());
    }

    @Test
    public void saveToDriveShowsSuccessAndKeepsTheReport() {
        DockInventoryRecordActivity activity = openInventoryOne();
        // The save action answers with a dialog that contains "Success!".
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Success!") != null);
        List<JsonObject> reports = backend.stored("report_cache");
        // Exactly one report is stored, typed "dock_inventory", for inventory 1 and node 1.
        assertEquals(1, reports.size());
        assertEquals("dock_inventory", reports.get(0).get("report_type").getAsString());
        assertEquals(1, reports.get(0).get("inventory_id").getAsInt());
        assertEquals(1, reports.get(0).get("node_id").getAsInt());
    }
}
