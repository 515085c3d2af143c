/*
 * Robolectric tests that sign in, open the barcode directory from the navigation drawer, and drive
 * its list, its filters, its pull-to-refresh and the asset registry screen that a row opens. They
 * check the rows shown, the toasts and dialogs, and what ends up stored on the test backend and in
 * the local database. openDirectory is the shared entry point: it keeps the main activity and the
 * fragment's view in fields that the later steps read, so every test calls it first, either
 * directly or through openRegistry. enterVin and scan then drive the registry, and scan stands in
 * for the camera screen by handing back a result itself.
 */
package com.brisavio.warehouse_inventory.barcodeDirectory;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.barcodeDirectory.assetRegistry.AssetRegistryActivity;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.mlVision.CameraSearchActivity;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.services.apis.ArcherApi;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The barcode directory and the asset registry, from the app's start.
 */
public class BarcodeDirectoryTest extends InventoryTestSupport {

    /**
     * Set by openDirectory before any test reads it.
     */
    private MainActivity mMain;
    /**
     * Root view of the fragment tagged "barcode_directory"; the filters and the swipe layout are
     * looked up under it.
     */
    private View mDirectory;

    @Test
    public void directoryListsTheWarzAssetsAndTheFiltersNarrowIt() {
        RecyclerView list = openDirectory();
        ((EditText) mDirectory.findViewById(R.id.barcodeAssetSearchID)).setText("WARZ100");
        // The search text keeps only the codes that contain "WARZ100", so the five rows drop to
        // three, still in descending order.
        waitForRows(list, "WARZ 1003", "WARZ 1002", "WARZ 1001");
        ((Switch) mDirectory.findViewById(R.id.registeredSwitch)).setChecked(true);
        // The search text is still in place, so the two filters combine: the switch removes WARZ
        // 1001 from the three searched rows.
        waitForRows(list, "WARZ 1003", "WARZ 1002");
    }

    @Test
    public void pullToRefreshBringsTheBackendsChanges() {
        RecyclerView list = openDirectory();
        ((Switch) mDirectory.findViewById(R.id.registeredSwitch)).setChecked(true);
        // With the registered switch alone, WARZ 2002 and WARZ 1001 drop out of the five rows.
        waitForRows(list, "WARZ 2001", "WARZ 1003", "WARZ 1002");

        // WARZ 1002 gets its two missing barcodes on the backend only.
        final List<Object> answers = new ArrayList<>();
        // The registrations go straight through the API and not through the screen, so the list
        // must not change until a refresh.
        ArcherApi api = new ArcherApi(mMain);
        api.createAssetBarcode(102, barcode("WA-10021", "inside_wall"), (data, error) -> answers.add(error));
        api.createAssetBarcode(102, barcode("WA-10023", "outside_front"), (data, error) -> answers.add(error));
        // The callbacks answer asynchronously and each one appends its error, so two entries mean
        // both calls have answered.
        waitUntil("the registrations", () -> answers.size() == 2);
        // Two null errors mean that both registrations succeeded.
        assertEquals(Arrays.asList(null, null), answers);
        // The backend change alone leaves the shown list untouched.
        assertEquals(Arrays.asList("WARZ 2001", "WARZ 1003", "WARZ 1002"), rows(list));

        SwipeRefreshLayout swipe = mDirectory.findViewById(R.id.barcode_directory_swipe_id);
        // Set first so that the later check shows onRefresh turned the spinner off.
        swipe.setRefreshing(true);
        ((BarcodeDirectoryFragment) mMain.getSupportFragmentManager()
                .findFragmentByTag("barcode_directory")).onRefresh();
        // After the refetch, WARZ 1002 no longer passes the registered filter.
        waitForRows(list, "WARZ 2001", "WARZ 1003");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void registryUnlocksOnlyForTheVinsEnd() {
        AssetRegistryActivity registry = openRegistry("WARZ 1003");
        assertEquals("WARZ 1003", ((TextView) registry.findViewById(R.id.assetCodeID)).getText().toString());
        View slots = registry.findViewById(R.id.lockedQR);
        assertEquals(View.GONE, slots.getVisibility());

        // "09927" is a shorter tail of the accepted value and is still refused, as are a different
        // number and a plain word; each attempt toasts and keeps the slots hidden.
        for (String wrong : new String[]{"309928", "09927", "sampleuser"}) {
            enterVin(registry, wrong);
            assertEquals("Incorrect VIN", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, slots.getVisibility());
        }
        enterVin(registry, "309927");
        assertEquals("Unlocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, slots.getVisibility());
    }

    @Test
    public void scannedCodeFillsAnEmptySlotOnTheBackendAndLocally() {
        AssetRegistryActivity registry = openRegistry("WARZ 1003");
        // Slots can only be tapped once the registry is unlocked.
        enterVin(registry, "309927");
        scan(registry, R.id.insideWallID, "WA-10031");

        // The local write follows the backend's answer, so the test waits for it.
        waitUntil("the local asset", () -> "WA-10031".equals(localAsset(registry).getInsideCode()));
        assertEquals("WA-10031", stored("assets", 103).get("inside_code").getAsString());
        ImageView slot = registry.findViewById(R.id.insideWallID);
        // The filled slot switches to the QR drawable.
        assertEquals(R.drawable.ic_qr_code, shadowOf(slot.getDrawable()).getCreatedFromResId());

        // A filled slot is not scanned again.
        shadowOf(registry).clearNextStartedActivities();
        slot.performClick();
        assertNull(shadowOf(registry).getNextStartedActivity());
    }

    @Test
    public void aCodeAlreadyInUseIsRefused() {
        AssetRegistryActivity registry = openRegistry("WARZ 1003");
        enterVin(registry, "309927");
        // The backend refuses this code because it is already in use.
        scan(registry, R.id.outsideBtnID, "WA-10011");

        // The refusal comes as a dialog once the backend answers.
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("That barcode is already in use.", message.getText().toString());
        // Neither the backend nor the local copy gets the refused code.
        assertFalse(stored("assets", 103).has("outside_code"));
        assertNull(localAsset(registry).getOutsideCode());
    }

    private RecyclerView openDirectory() {
        mMain = signIn();
        NavigationView nav = mMain.findViewById(R.id.nav_view);
        // Calls the activity's drawer handler directly with the menu item, without opening the
        // drawer.
        mMain.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_barcode_directory));
        // The fragment is added asynchronously, so its recycler appears only later.
        waitUntil("the directory", () -> mMain.findViewById(R.id.barcodeDirectoryRecycler) != null);
        mDirectory = mMain.getSupportFragmentManager().findFragmentByTag("barcode_directory").getView();
        RecyclerView list = mDirectory.findViewById(R.id.barcodeDirectoryRecycler);
        // All five assets, in descending code order.
        waitForRows(list, "WARZ 2002", "WARZ 2001", "WARZ 1003", "WARZ 1002", "WARZ 1001");
        return list;
    }

    private AssetRegistryActivity openRegistry(String row) {
        RecyclerView list = openDirectory();
        // rows() lays the list out, so a row's index in the text list is also its child index.
        list.getChildAt(rows(list).indexOf(row)).performClick();
        return startedActivity(mMain, AssetRegistryActivity.class);
    }

    /**
     * Types the VIN and presses unlock; the result toast can be read right after this returns.
     */
    private static void enterVin(Activity registry, String vin) {
        ((EditText) registry.findViewById(R.id.editVINID)).setText(vin);
        registry.findViewById(R.id.unlockBtnID).performClick();
    }

    /**
     * Taps the slot and plays the camera search answering with the code.
     */
    private static void scan(Activity registry, int slot, String code) {
        // Tapping an empty slot must start the camera search for a result.
        registry.findViewById(slot).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(registry).getNextStartedActivityForResult();
        assertEquals(CameraSearchActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Hands back the code under "PAYLOAD", as the camera search would.
        shadowOf(registry).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("PAYLOAD", code));
    }

    /**
     * Request body for createAssetBarcode, with the "value" and "barcode_position" keys.
     */
    private static Map<String, Object> barcode(String value, String position) {
        Map<String, Object> body = new HashMap<>();
        body.put("value", value);
        body.put("barcode_position", position);
        return body;
    }

    /**
     * Reads the locally stored assets for "WARZ" and returns the one with id 103, or null when it
     * is absent.
     */
    private static Asset localAsset(Activity activity) {
        for (Asset asset : TrailerInventoryDatabase.getInstance(activity.getApplication()).getAssetsDao().getAssets("WARZ")) {
            if (asset.getId() == 103) {
                return asset;
            }
        }
        return null;
    }

    private static void waitForRows(final RecyclerView list, String... expected) {
        final List<String> rows = Arrays.asList(expected);
        // Compares both order and count, so an extra or reordered row keeps the wait going.
        waitUntil("rows " + rows, () -> rows.equals(rows(list)));
    }

    private static List<String> rows(RecyclerView list) {
        // The list is not laid out during the test on its own; an exact 1080×4000 measure and
        // layout create the child views that the loop reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.dir_assetCodeText)).getText().toString());
        }
        return rows;
    }
}
