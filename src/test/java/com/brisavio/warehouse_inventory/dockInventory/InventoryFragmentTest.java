/*
 * Tests of the warehouse dock inventory list, plus static helpers that the record and load-search
 * tests import. openList opens the list from the drawer, and waitForRows polls until the adapter
 * count and the laid-out children have settled. rowTexts flattens each row's text views into one
 * '|'-ended string, which the tests compare by prefix or suffix. swipeAndConfirm plays a touch
 * gesture that uncovers a row's swipe button, taps it and confirms the dialog. The tests cover
 * listing per warehouse, creating, archiving and deleting with undo, and pull-to-refresh with the
 * backend up and then stopped.
 */
package com.brisavio.warehouse_inventory.dockInventory;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventoryRecord.DockInventoryRecordActivity;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.sessions.login.Injection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InventoryFragmentTest extends InventoryTestSupport {

    /** Opens Warehouse Inventory from the drawer and waits for the list of the given size. */
    public static RecyclerView openList(MainActivity main, int rows) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Calls the drawer handler directly with the menu item, without opening the drawer.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_warehouse_inventory));
        // The fragment is attached asynchronously, so the recycler is looked up only after it
        // exists.
        waitUntil("the list", () -> main.findViewById(R.id.dockInventoryId) != null);
        RecyclerView list = main.findViewById(R.id.dockInventoryId);
        waitForRows(list, rows);
        return list;
    }

    /** Waits until the list holds that many rows and shows them laid out (those that fit). */
    public static void waitForRows(final RecyclerView list, final int rows) {
        // Requires the exact item count, no pending adapter updates or layout, and between one and
        // that many children, since rows that don't fit are never created. Because at least one
        // child is needed, the wait cannot succeed for an empty list.
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested()
                && list.getChildCount() <= rows && list.getChildCount() > 0);
    }

    /** The texts of each child of the list, top to bottom, each text ended by '|'. */
    public static List<String> rowTexts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(texts(list.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Walks the view tree depth-first: a text view gives its text plus '|', a group concatenates
     * its children, and any other view gives "". Buttons are text views, so their labels count;
     * for example, a row holding "# 5" and "Chicago Warehouse" reads "# 5|Chicago Warehouse|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Slides a row 240 px right (left button) or left (right button), drawing the list between
     * moves as a device does, lets the spring-back end, taps the uncovered button and answers the
     * dialog with OK.
     */
    public static void swipeAndConfirm(RecyclerView list, int position, boolean right) {
        View row = list.getChildAt(position);
        // Vertical middle of the row, so that every event lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        // Six 40 px steps cover 240 px: a right swipe goes from 20 to 260 and a left swipe from
        // 300 to 60.
        float from = right ? 20 : 300;
        float step = right ? 40 : -40;
        // Off-screen canvas onto which the list is drawn, standing in for the frames a device
        // would draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 6; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, from + i * step, y);
            list.draw(canvas);
        }
        touch(list, down, MotionEvent.ACTION_UP, from + 6 * step, y);
        // Five 200 ms idles give the spring-back one second of main-looper time, with a draw after
        // each.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            list.draw(canvas);
        }
        // The uncovered button sits 100 px in from the edge that the row moved away from.
        float x = right ? 100 : list.getWidth() - 100;
        down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, MotionEvent.ACTION_UP, x, y);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no confirmation dialog", dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click posted.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time and carries the current event time; each
        // event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void listShowsTheChosenWarehousesOpenInventories() {
        MainActivity main = signIn();
        RecyclerView list = openList(main, 2);
        List<String> rows = rowTexts(list);
        // Chicago's open inventories, newest id first.
        assertTrue(rows.get(0), rows.get(0).startsWith("# 5 Dana Reyes|Chicago Warehouse|"));
        assertTrue(rows.get(1), rows.get(1).startsWith("# 1 Dana Reyes|Chicago Warehouse|"));

        // Dallas picked in the options menu.
        shadowOf(main).clickMenuItem(2);
        waitForRows(list, 1);
        assertTrue(rowTexts(list).get(0).startsWith("# 3 Dana Reyes|Dallas Warehouse|"));
    }

    @Test
    public void createOpensTheNewInventory() {
        MainActivity main = signIn();
        RecyclerView list = openList(main, 2);
        // The button creates the inventory on the backend, and the list grows by one.
        main.findViewById(R.id.fabNewInventory).performClick();
        waitForRows(list, 3);
        // The new inventory is id 6, with node 1, the warehouse shown by default.
        assertEquals(1, stored("dock_inventories", 6).get("node_id").getAsInt());
        DockInventoryRecordActivity opened = startedActivity(main, DockInventoryRecordActivity.class);
        // The record screen receives the new inventory as a serialized "INVENTORY_RECORD" extra.
        assertEquals(6, ((DockInventory) opened.getIntent().getSerializableExtra("INVENTORY_RECORD")).getId());
    }

    @Test
    public void archiveAndDeleteAfterOkAndUndo() {
        MainActivity main = signIn();
        RecyclerView list = openList(main, 2);

        // A right swipe on row 0 uses the left button, which archives inventory 5.
        swipeAndConfirm(list, 0, true);
        waitUntil("archived", () -> stored("dock_inventories", 5).get("archived").getAsBoolean());
        waitForRows(list, 1);
        clickUndo(main);
        waitUntil("archive undone", () -> !stored("dock_inventories", 5).get("archived").getAsBoolean());
        waitForRows(list, 2);

        // A left swipe on row 1 uses the right button, which deletes inventory 1.
        swipeAndConfirm(list, 1, false);
        waitUntil("deleted", () -> stored("dock_inventories", 1).get("deleted").getAsBoolean());
        waitForRows(list, 1);
        clickUndo(main);
        waitUntil("delete undone", () -> !stored("dock_inventories", 1).get("deleted").getAsBoolean());
        waitForRows(list, 2);
    }

    /** The snackbar comes with the server's answer, which can land after the stored change. */
    private static void clickUndo(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // Waits for any view in the window that shows "Undo".
        waitUntil("the undo", () -> findText(decor, "Undo") != null);
        findText(decor, "Undo").performClick();
    }

    @Test
    public void pullToRefreshFetchesTheListAgain() {
        MainActivity main = signIn();
        RecyclerView list = openList(main, 2);
        SwipeRefreshLayout layout = main.findViewById(R.id.inventory_swipe_refresh_layout);
        // Another phone adds one on the backend.
        Map<String, Object> fields = new HashMap<>();
        fields.put("node_id", 1);
        // Creates the inventory through the API rather than through this screen, so the list stays
        // at two until it is refetched.
        Injection.provideApi(main).createDockInventory(fields, (result, error) -> { });
        waitUntil("the other phone's inventory", () -> stored("dock_inventories", 6) != null);
        layout.setRefreshing(true);
        // Reads the layout's private listener field and calls it, as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        waitForRows(list, 3);
        assertFalse(layout.isRefreshing());

        // The backend is gone: the failed fetch stops the spinner and says why.
        backend.stop();
        // Reset so that the toast count starts from zero.
        ShadowToast.reset();
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Exactly one toast reports the failed fetch.
        waitUntil("the failure", () -> ShadowToast.shownToastCount() == 1);
        assertFalse(layout.isRefreshing());
        // The failed fetch keeps the rows already shown.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
