/*
 * Drives the Trailer Inventory tab with real touches on its list. A test signs in, opens the tab
 * from the drawer, picks a warehouse and adds an inventory, then swipes and taps the first row.
 * Each swipe is replayed as a down event, ten moves and an up event, and the list is drawn and the
 * main looper advanced after each one, because the row moves only when the list is drawn. Drawing
 * goes through a canvas that records every drawText call, which lets the tests read the labels of
 * the buttons a swipe uncovers. Records are written through the activity's DAO, and results are
 * checked both in the rows and in what the backend stored.
 */
package com.brisavio.warehouse_inventory.trailerInventory;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Trailer Inventory tab, reached from the drawer after signing in.
 */
public class TrailerInventoryFragmentTest extends InventoryTestSupport {

    /**
     * main and list are set by createInventory, which each test calls first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** Signs in, opens the tab, picks the warehouse with the given id and adds one inventory. */
    private void createInventory(int warehouseId) {
        main = signIn();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_trailer_inventory));
        shadowOf(Looper.getMainLooper()).idle();
        // The warehouse id is also its menu item id, so this picks the warehouse that the new
        // inventory belongs to.
        shadowOf(main).clickMenuItem(warehouseId);
        list = main.findViewById(R.id.trailer_inventory_list);
        main.findViewById(R.id.fabNewTrailerInventory).performClick();
        // The new row appears asynchronously; text() and icon() read row 0, so it must exist
        // first.
        waitForRows(1);
    }

    private void waitForRows(final int count) {
        // Both counts must match, because the adapter can hold a row before the list has laid it
        // out as a child.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    private String text(int id) {
        // Reads a text view of the first row only.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private int icon() {
        // The icon is identified by the drawable resource its background was created from.
        return shadowOf(list.getChildAt(0).findViewById(R.id.iconText).getBackground()).getCreatedFromResId();
    }

    @Test
    public void newInventoryIsListedForTheChosenWarehouseAsNewAndUnsynced() {
        createInventory(2);

        // A row not yet uploaded shows New before the person's name and the sync-disabled icon.
        assertEquals("New Dana Reyes", text(R.id.personNameText));
        assertEquals("Dallas Warehouse", text(R.id.nodeNameText));
        assertEquals(R.drawable.ic_sync_disabled, icon());

        // Warehouse 1 shows no rows and warehouse 2 shows the row again, so the list follows the
        // picked warehouse.
        shadowOf(main).clickMenuItem(1);
        waitForRows(0);
        shadowOf(main).clickMenuItem(2);
        waitForRows(1);
    }

    private void addRecord(int inventoryId, boolean deleted) {
        TrailerInventoryRecord record = new TrailerInventoryRecord();
        record.setTrailerInventoryId(inventoryId);
        record.setAssetPrefix("WARZ");
        record.setAssetNumber("1001");
        record.setDeleted(deleted);
        // Records go straight into the local database; the list picks them up with no step in the
        // UI.
        main.getTrailerInventoryRecordsDao().insertTrailerInventoryRecord(record);
    }

    @Test
    public void swipeUploadGivesTheServerIdAndMarksEverythingSynced() {
        createInventory(1);
        int id = ((TrailerInventoryAdapter) list.getAdapter()).getAtPosition(0).getId();
        addRecord(id, false);
        addRecord(id, false);
        // The third record is marked deleted, so the row's count shows 2 of the 3.
        addRecord(id, true);
        waitUntil("the count", () -> "2".equals(text(R.id.countText)));

        upload();
        // Once uploaded, the row shows # and the server id 1 where it showed New.
        waitUntil("the server id", () -> text(R.id.personNameText).equals("# 1 Dana Reyes"));
        waitUntil("the synced records", () -> icon() == R.drawable.ic_check_circle);
        List<JsonObject> stored = backend.stored("trailer_inventories");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).get("node_id").getAsInt());
        // All three records reach the server, the deleted one included.
        assertEquals(3, backend.stored("trailer_inventory_records").size());
        for (TrailerInventoryRecord record : main.getTrailerInventoryRecordsDao().getTrailerInventoryRecordList(id)) {
            assertFalse(record.isSyncPending());
        }

        // Uploaded once, the inventory is updated on the server, not created again.
        addRecord(id, false);
        waitUntil("the unsynced record", () -> icon() == R.drawable.ic_sync_disabled);
        upload();
        waitUntil("the update", () -> backend.stored("trailer_inventory_records").size() == 4);
        assertEquals(1, backend.stored("trailer_inventories").size());
    }

    @Test
    public void swipeDeleteRemovesTheInventoryAfterOk() {
        createInventory(1);

        // A left swipe from 310 to 20 uncovers a button at the right, tapped at 300; the row must
        // stay until the dialog is confirmed.
        swipe(list, 310, 20);
        tap(list, 300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(0);
    }

    /** Swipes the row right and taps the upload button it uncovers, named for what it does. */
    private void upload() {
        // A right swipe from 10 to 300 uncovers a button at the left, tapped at 50.
        swipe(list, 10, 300);
        assertTrue(DRAWN_TEXTS.toString(), DRAWN_TEXTS.contains("Upload") && !DRAWN_TEXTS.contains("Archive"));
        tap(list, 50);
    }

    // The swipe helpers move a list's first row as a finger does; its ItemTouchHelper moves the
    // row only when the list is drawn, as a screen does between touch events.
    public static void swipe(RecyclerView list, float from, float to) {
        // DRAWN_TEXTS is static and shared, and it is cleared only here, so it holds just what
        // this swipe and the following draws produced.
        DRAWN_TEXTS.clear();
        touch(list, MotionEvent.ACTION_DOWN, from);
        // Ten moves 50 ms apart step the finger evenly: from 10 to 300, each step adds 29 px.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            touch(list, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, to);
        // settle gives the release animation time to run and draws each frame.
        settle(list);
    }

    private static void tap(RecyclerView list, float x) {
        touch(list, MotionEvent.ACTION_DOWN, x);
        touch(list, MotionEvent.ACTION_UP, x);
        settle(list);
    }

    private static void touch(RecyclerView list, int action, float x) {
        View row = list.getChildAt(0);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, x, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // The list is drawn after every event, because the ItemTouchHelper moves the row only
        // during a draw.
        draw(list);
    }

    /** The texts drawn on the list since the last swipe began, the swipe buttons' labels among them. */
    private static final List<String> DRAWN_TEXTS = new ArrayList<>();

    private static void draw(RecyclerView list) {
        // A bitmap the size of the list backs the canvas, and only drawText is overridden, so that
        // the labels can be collected.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                DRAWN_TEXTS.add(text);
                super.drawText(text, x, y, paint);
            }
        });
    }

    private static void settle(RecyclerView list) {
        // Thirty 20 ms steps, 600 ms in all, each followed by a draw, let swipe and tap animations
        // finish before the test checks their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw(list);
        }
    }
}
