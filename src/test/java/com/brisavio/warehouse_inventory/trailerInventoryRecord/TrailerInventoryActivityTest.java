/*
 * Runs the trailer inventory screen end to end under Robolectric. It signs in, creates an
 * inventory from the tab and opens it, then adds records through the record form or a scanner
 * broadcast, edits one, deletes and restores one by swipe and undo, and saves through the menu.
 * Each test then checks the list rows, the stored record and what the backend holds. Every screen
 * test must call openInventory first, because the helpers work on the activity and list fields it
 * sets. One test drives the suggestion filter directly, without any screen.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerInventory.TrailerInventoryFragmentTest;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.AutoCompleteAdapter;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.TrailerCodeAdapter;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.TrailerInventoryAdapter;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One trailer inventory's records and the record form, opened from the
 * Trailer Inventory tab after signing in.
 */
public class TrailerInventoryActivityTest extends InventoryTestSupport {

    /**
     * Null until openInventory runs; the form, scan and save helpers all act on it.
     */
    private TrailerInventoryActivity activity;
    /**
     * The opened inventory's record list, which waitForRows and record read.
     */
    private RecyclerView list;

    /** Signs in, creates a trailer inventory in the tab and opens it once the assets are stored. */
    private void openInventory() {
        MainActivity main = signIn();
        // Picks the Trailer Inventory drawer item as a tap would. The idle that follows runs what
        // the selection posted to the main looper, so the new-inventory button exists when it is
        // looked up.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_trailer_inventory));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fabNewTrailerInventory).performClick();
        final RecyclerView inventories = main.findViewById(R.id.trailer_inventory_list);
        // Waits for exactly one row, so the tab is expected to start empty and the new inventory
        // is child 0.
        waitUntil("the new inventory", () -> inventories.getChildCount() == 1);
        final AssetDao assets = TrailerInventoryDatabase.getInstance(main.getApplication()).getAssetsDao();
        // Waits until five WARZ assets are stored, since scans and suggestions look assets up
        // there; opening earlier could find none of them.
        waitUntil("the assets", () -> assets.getAssets("WARZ").size() == 5);
        inventories.getChildAt(0).findViewById(R.id.trailer_inventory_item).performClick();
        activity = startedActivity(main, TrailerInventoryActivity.class);
        list = activity.findViewById(R.id.trailerInventoryList);
    }

    /**
     * The activity that the inventory last started; call it only after an action that opens the
     * form.
     */
    private TrailerInventoryRecordActivity form() {
        return startedActivity(activity, TrailerInventoryRecordActivity.class);
    }

    /** Saves the form and hands its answer back to the inventory, as the system does. */
    private void save(TrailerInventoryRecordActivity form) {
        // The click must finish the form, which the assertion checks. receiveResult then hands the
        // form's intent, result code and result data to the inventory, as the system would on
        // return.
        form.findViewById(R.id.createTrailerInventoryButton).performClick();
        assertTrue(form.isFinishing());
        shadowOf(activity).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
    }

    /**
     * The action and the extra's key both come from string resources, so this matches the receiver
     * the activity registers. Idling the main looper delivers the broadcast before returning.
     */
    private void scan(String text) {
        activity.sendBroadcast(new Intent(activity.getString(R.string.activity_intent_filter_action))
                .putExtra(activity.getString(R.string.datawedge_intent_key_data), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForRows(final int count) {
        // Both counts must match: the adapter holding the items is not enough, because the tests
        // read rows with getChildAt, which needs them laid out.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    private TrailerInventoryRecord record() {
        // Position 0 only; callers use it where the row they care about is first.
        return ((TrailerInventoryAdapter) list.getAdapter()).getAtPosition(0);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    @Test
    public void recordIsAddedThroughTheFormAndEdited() {
        openInventory();
        activity.findViewById(R.id.fabNewTrailerInventoryRecord).performClick();
        TrailerInventoryRecordActivity form = form();
        View root = form.getWindow().getDecorView();
        Spinner prefix = form.findViewById(R.id.asset_prefix_edit_textview);
        // Chooses the WARZ entry found with 2, which matches the asset type id 2 that the saved
        // record is checked for below. Choosing it must show the reefer fields.
        prefix.setSelection(((TrailerCodeAdapter) prefix.getAdapter()).getPosition("WARZ", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.reeferGroup).getVisibility());

        final AutoCompleteTextView number = form.findViewById(R.id.autoCompleteTrailerTextID);
        number.setText("2002");
        // Typing 2002 must narrow the suggestions to a single asset before the drop-down is
        // opened.
        waitUntil("the suggestion", () -> number.getAdapter().getCount() == 1);
        number.showDropDown();
        // A tap on the suggestion, as the drop-down's list hands it on.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(number, "mPopup")).getListView();
        // Position 0 is the only suggestion, so the text stays 2002 after the pick.
        suggestions.performItemClick(new View(form), 0, 0);
        assertEquals("2002", number.getText().toString());

        // Marking the trailer loaded reveals the seal fields, which must be visible before the
        // seal number is typed.
        form.findViewById(R.id.trailer_loaded_switch).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.sealGroup).getVisibility());
        type(root, R.id.trailer_seal_number_edit, "S-77");
        form.findViewById(R.id.trailer_reefer_running_switch_edit).performClick();
        type(root, R.id.trailer_temp_running_edit, "34");
        type(root, R.id.trailer_temp_set_edit, "33");
        save(form);
        waitForRows(1);

        // The row joins prefix and number and shows the loaded state with the seal.
        assertEquals("WARZ 2002", text(list.getChildAt(0), R.id.recordAssetText));
        assertEquals("Loaded, seal S-77", text(list.getChildAt(0), R.id.recordDetailText));
        TrailerInventoryRecord saved = record();
        // Asset 105 and type 2 come from the picked suggestion and prefix, not from anything
        // typed.
        assertEquals(105, saved.getAssetId());
        assertEquals(2, saved.getAssetTypeId());
        assertTrue(saved.isReeferRunning());
        assertEquals("34", saved.getTempRunning());
        assertEquals("33", saved.getTempSet());

        // A tap opens the same form in edit mode, with the button showing the update text and the
        // fields filled from the record.
        list.getChildAt(0).performClick();
        form = form();
        root = form.getWindow().getDecorView();
        assertEquals(form.getString(R.string.update_text), text(root, R.id.createTrailerInventoryButton));
        assertEquals("S-77", text(root, R.id.trailer_seal_number_edit));
        assertEquals("33", text(root, R.id.trailer_temp_set_edit));
        type(root, R.id.trailer_seal_number_edit, "S-78");
        save(form);
        // The detail text changes while the count stays 1, so the edit replaced the row rather
        // than adding a second record.
        waitUntil("the edit", () -> text(list.getChildAt(0), R.id.recordDetailText).equals("Loaded, seal S-78"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Typing on, the next filter pass may run on its worker before the last one's answer is shown. */
    @Test
    public void suggestionsShowTheirOwnPassThoughTheNextPassRanFirst() {
        List<Asset> assets = new ArrayList<>();
        for (int number : new int[] {1001, 2002}) {
            Asset asset = new Asset("WARZ" + number);
            asset.setAssetNumber(number);
            assets.add(asset);
        }
        // Two assets, so the two passes below give different results: 2002 gives one and 1001 the
        // other.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(RuntimeEnvironment.getApplication(), assets);
        Filter filter = adapter.getFilter();
        // performFiltering and publishResults are protected, hence reflection. The first pass's
        // results are held back while a second pass for 1001 runs.
        Object first = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ClassParameter.from(CharSequence.class, "2002"));
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "1001"));
        // The first pass is published only after the 1001 pass has run. The adapter must show what
        // it is handed, 2002 alone, and nothing the later pass left behind.
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, "2002"),
                ClassParameter.from(first.getClass(), first));
        assertEquals(1, adapter.getCount());
        assertEquals(2002, adapter.getAssetAtPos(0).getAssetNumber());
    }

    /** Scans the trailer's QR code and saves the new record the form opens with. */
    private void addByScan(String code) {
        // The scan opens the form for a new record, which is then saved; waiting for one row more
        // than before confirms the add.
        int rows = list.getAdapter().getItemCount();
        scan(code);
        save(form());
        waitForRows(rows + 1);
    }

    @Test
    public void scannedTrailerQrOpensItsRecordOrANewOneAndInvalidIsRefused() {
        openInventory();
        // A code that matches no asset only shows a toast and starts no activity.
        scan("WA-12");
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The code resolves to asset 105, WARZ 2002, type 2.
        addByScan("WA-20021");
        TrailerInventoryRecord added = record();
        assertEquals(105, added.getAssetId());
        assertEquals("WARZ", added.getAssetPrefix());
        assertEquals("2002", added.getAssetNumber());
        assertEquals(2, added.getAssetTypeId());

        // A different code that resolves to the same asset opens the existing record for editing,
        // carried in the extra, instead of a new one.
        scan("WA-20023");
        TrailerInventoryRecordActivity form = form();
        assertEquals(form.getString(R.string.update_text),
                text(form.getWindow().getDecorView(), R.id.createTrailerInventoryButton));
        assertEquals(added.getId(), ((TrailerInventoryRecord) form.getIntent()
                .getSerializableExtra("EDIT_TRAILER_INVENTORY_RECORD")).getId());
    }

    @Test
    public void swipedRecordIsDeletedAndUndoBringsItBack() {
        openInventory();
        addByScan("WA-10011");

        // The swiped row leaves the list at once. Undo brings back the same record with its
        // deleted flag cleared, so deletion is kept as a flag.
        TrailerInventoryFragmentTest.swipe(list, 310, 10);
        waitForRows(0);
        View undo = findText(activity.getWindow().getDecorView(), activity.getString(R.string.undo_text));
        undo.performClick();
        waitForRows(1);
        assertFalse(record().isDeleted());
    }

    @Test
    public void menuSaveUploadsTheInventoryThenSendsTheReport() {
        openInventory();
        addByScan("WA-10011");
        addByScan("WA-20021");

        // The dialog appears only after the upload and the report request. The checks that follow
        // read what the backend kept.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitUntil("the saved message", () -> ShadowDialog.getLatestDialog() != null);

        JsonObject inventory = backend.stored("trailer_inventories").get(0);
        assertEquals(1, inventory.get("node_id").getAsInt());
        assertEquals(2, backend.stored("trailer_inventory_records").size());
        assertEquals(1, backend.stored("report_cache").size());
        JsonObject report = backend.stored("report_cache").get(0);
        assertEquals("trailer_inventory", report.get("report_type").getAsString());
        // The report points at the uploaded inventory's id and repeats its node, 1.
        assertEquals(inventory.get("id"), report.get("inventory_id"));
        assertEquals(1, report.get("node_id").getAsInt());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Inventory has been saved to Google Drive."));
        // After the upload the record's pending flag is written back as cleared.
        waitUntil("the synced record", () -> !record().isSyncPending());

        // A record deleted after an upload stays gone after the next save, here and on the backend.
        TrailerInventoryFragmentTest.swipe(list, 310, 10);
        // Rows list newest first, so the swipe removes the WARZ 2002 record. The backend is then
        // left with asset 101 alone.
        waitForRows(1);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Waits for a dialog other than the first one, which shows that the second save finished.
        waitUntil("the second saved message", () -> ShadowDialog.getLatestDialog() != dialog);
        waitForRows(1);
        assertEquals(1, backend.stored("trailer_inventory_records").size());
        assertEquals(101, backend.stored("trailer_inventory_records").get(0).get("asset_id").getAsInt());
    }
}
