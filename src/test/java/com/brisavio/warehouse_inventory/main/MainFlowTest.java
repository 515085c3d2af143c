/*
 * Drives the app's sign-in and main-screen flows under Robolectric and checks the visible UI
 * together with the session that PrefManager reads back. Each test starts either from the
 * signed-in main screen or from the sign-in screen that a signed-out start opens. The tests cover
 * a good sign-in, bad input, a refused password, the toolbar's warehouse menu, rotation, drawer
 * navigation with Back, sign-out and a refused token. Backend answers arrive asynchronously, so
 * tests that wait on one poll with waitUntil, while fragment switches are flushed by idling the
 * main looper.
 */
package com.brisavio.warehouse_inventory.main;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.InventoryTestSupport;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.barcodeDirectory.BarcodeDirectoryFragment;
import com.brisavio.warehouse_inventory.dockInventory.InventoryFragment;
import com.brisavio.warehouse_inventory.home.HomeFragment;
import com.brisavio.warehouse_inventory.managers.PrefManager;
import com.brisavio.warehouse_inventory.services.VolleySingleton;
import com.brisavio.warehouse_inventory.sessions.login.LoginActivity;
import com.brisavio.warehouse_inventory.trailerInventory.TrailerInventoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, the main screen, Home, sign out and the session-expired path.
 */
public class MainFlowTest extends InventoryTestSupport {

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        MainActivity main = signIn();
        // A new PrefManager is built over the activity, so the checks read what sign-in left
        // behind rather than any object the sign-in kept.
        PrefManager prefs = new PrefManager(main);
        // false here marks a live session; sign-out and a refused token both turn it back to true,
        // as later tests check.
        assertFalse(prefs.isFirstLaunch());
        assertEquals(42, prefs.getUserId());
        assertFalse(prefs.getApiKey().isEmpty());
        assertFalse(main.isFinishing());
        // getCurrentUser's id is an Integer, hence the cast so assertEquals compares two ints.
        assertEquals(42, (int) main.getCurrentUser().getId());
    }

    @Test
    public void badInputIsMarkedAndNeverSent() throws Exception {
        LoginActivity login = signInScreen();
        EditText email = login.findViewById(R.id.loginEmailID);
        EditText password = login.findViewById(R.id.loginPasswordID);
        // An address with no dot after the @ is rejected while the password is valid, so only the
        // email field may carry an error.
        email.setText("dana.reyes@example");
        password.setText(PASSWORD);
        login.findViewById(R.id.signInBtnID).performClick();
        assertEquals(login.getString(R.string.login_invalid_email), email.getError());
        assertNull(password.getError());

        email.setText(EMAIL);
        // The old error is cleared by hand; otherwise the assertNull below would see the stale
        // error instead of judging the new input.
        email.setError(null);
        // A three-character password is rejected while the now-valid email passes.
        password.setText("abc");
        login.findViewById(R.id.signInBtnID).performClick();
        assertNull(email.getError());
        assertEquals(login.getString(R.string.login_invalid_password), password.getError());

        // No request was ever queued: the app's request queue was not even built.
        Field queue = VolleySingleton.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        assertNull(queue.get(null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedCredentialsShowTheBackendsText() {
        final LoginActivity login = signInScreen();
        ((EditText) login.findViewById(R.id.loginEmailID)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.loginPasswordID)).setText("inventory2");
        // The click sends a real request, and the refusal comes back later as a toast, so the test
        // waits for any toast before reading its text.
        login.findViewById(R.id.signInBtnID).performClick();
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the backend's own message, not a string resource of the app.
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused sign-in stores no session.
        assertTrue(new PrefManager(login).isFirstLaunch());
    }

    @Test
    public void mainScreenGreetsTheUserAndSwitchesWarehouses() {
        MainActivity main = signIn();
        // The header is inflated inside the NavigationView, so it is reached through
        // getHeaderView(0) rather than through the activity.
        TextView header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.headerUserNameId);
        assertEquals("Hi Dana!", header.getText().toString());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Chicago Warehouse", toolbar.getTitle());

        // The menu holds one item per warehouse in list order, and each item id is the warehouse
        // id: CHI is 1, DAL is 2, and so on.
        Menu menu = toolbar.getMenu();
        assertEquals(4, menu.size());
        String[] names = {"CHI", "DAL", "ATL", "DEN"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], menu.getItem(i).getTitle());
            assertEquals(i + 1, menu.getItem(i).getItemId());
        }
        // clickMenuItem takes an item id, so 2 picks DAL; both the title and getWarehouse must
        // follow the pick.
        shadowOf(main).clickMenuItem(2);
        assertEquals("Dallas Warehouse", toolbar.getTitle());
        assertEquals(2, (int) main.getWarehouse().getId());
    }

    @Test
    public void aRotatedMainScreenStillListsTheWarehousesAndKeepsThePick() {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(2);
        Bundle state = new Bundle();
        // The saved Bundle is passed to setup, which rebuilds the activity as a configuration
        // change would; the menu must be rebuilt with all four items and the pick, id 2, must
        // survive.
        main.onSaveInstanceState(state);
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Menu menu = ((Toolbar) rotated.findViewById(R.id.toolbar)).getMenu();
        assertEquals(4, menu.size());
        assertEquals("DEN", menu.getItem(3).getTitle());
        assertEquals(2, (int) rotated.getWarehouse().getId());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsHome() {
        MainActivity main = signIn();
        // The first screen after sign-in is Home, showing the user that arrived after it.
        assertHomeShowsTheUser(main);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays: item i must open screens[i].
        int[] items = {R.id.nav_trailer_inventory, R.id.nav_warehouse_inventory, R.id.nav_barcode_directory};
        Class<?>[] screens = {TrailerInventoryFragment.class, InventoryFragment.class, BarcodeDirectoryFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The selection goes straight to the listener; idling the main looper lets the
            // fragment transaction commit before shown() looks for the visible fragment.
            main.onNavigationItemSelected(drawer.findItem(items[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(main).getClass());
            assertTrue(drawer.findItem(items[i]).isChecked());

            // Back from each screen returns to Home and checks its drawer item again, so every
            // pass of the loop starts from the same state.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HomeFragment.class, shown(main).getClass());
            assertTrue(drawer.findItem(R.id.nav_home).isChecked());
        }
        // Home must still show the user after the three round trips.
        assertHomeShowsTheUser(main);

        // Back on Home leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutClearsTheSessionAndTheNextStartOpensSignIn() {
        MainActivity main = signIn();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Sign-out finishes the main screen at once and resets all three session values to true,
        // the empty string and 0.
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_signout));
        assertTrue(main.isFinishing());
        PrefManager prefs = new PrefManager(main);
        assertTrue(prefs.isFirstLaunch());
        assertEquals("", prefs.getApiKey());
        assertEquals(0, prefs.getUserId());

        // signInScreen asserts that a fresh main screen finishes and starts sign-in, which is what
        // the next start must do now.
        signInScreen();
    }

    @Test
    public void aRefusedTokenSendsTheUserToSignIn() {
        MainActivity main = signIn();
        // A token the backend does not know makes the next main screen's request come back
        // refused.
        new PrefManager(main).setApiKey("expired-token");

        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Peeking leaves the started intent in place for startedActivity to check.
        waitUntil("the 401", () -> shadowOf(next).peekNextStartedActivity() != null);
        startedActivity(next, LoginActivity.class);
        assertEquals("Your session has expired. Please login again.", ShadowToast.getTextOfLatestToast());
        // The refused token clears the session just as sign-out does.
        assertTrue(new PrefManager(next).isFirstLaunch());
        assertEquals("", new PrefManager(next).getApiKey());
    }

    /**
     * The app's start as a signed-out user sees it: the main screen finishes and opens sign-in.
     */
    private static LoginActivity signInScreen() {
        // Only create() is run, which is enough for a signed-out start to finish the activity and
        // start sign-in.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        return startedActivity(first, LoginActivity.class);
    }

    private static void assertHomeShowsTheUser(MainActivity main) {
        assertEquals(HomeFragment.class, shown(main).getClass());
        // shown() is looked up again for each view; it returns the fragment already checked to be
        // Home.
        TextView name = shown(main).getView().findViewById(R.id.homeUserNameID);
        TextView email = shown(main).getView().findViewById(R.id.homeUserEmailID);
        assertEquals("Welcome, Dana!", name.getText().toString());
        assertEquals(EMAIL, email.getText().toString());
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first visible fragment the support manager holds, or null when none is
        // visible; the callers assume that only the current screen is visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
