package com.brisavio.warehouse_inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.services.VolleySingleton;
import com.brisavio.warehouse_inventory.sessions.login.LoginActivity;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on 127.0.0.1, with the app's backend setting
 * pointed at it and the app's singletons (request queue, database) built anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InventoryTestSupport {

    public static final String EMAIL = "dana.reyes@example.com";
    public static final String PASSWORD = "inventory1";

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        System.setProperty(VolleySingleton.BACKEND_PROPERTY, backend.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        System.clearProperty(VolleySingleton.BACKEND_PROPERTY);
        TrailerInventoryDatabase db = (TrailerInventoryDatabase) clearStatic(TrailerInventoryDatabase.class, "sInstance");
        if (db != null) {
            db.close();
        }
        clearStatic(VolleySingleton.class, "mInstance");
    }

    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity that the given one started last, built and shown.
     */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the app, which opens sign-in, signs in with the seeded account and returns the main
     * screen once its user and warehouse have been loaded.
     */
    public static MainActivity signIn() {
        // A new user's main screen opens sign-in and finishes in onCreate, where a device stops.
        Activity first = Robolectric.buildActivity(MainActivity.class).create().get();
        final LoginActivity login = startedActivity(first, LoginActivity.class);
        ((EditText) login.findViewById(R.id.loginEmailID)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.loginPasswordID)).setText(PASSWORD);
        login.findViewById(R.id.signInBtnID).performClick();
        waitUntil("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        final MainActivity main = startedActivity(login, MainActivity.class);
        waitUntil("the user's warehouse", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getWarehouse() != null;
            }
        });
        return main;
    }

    /**
     * The stand-in's stored item of that collection with that id, or null.
     */
    protected JsonObject stored(String collection, int id) {
        for (JsonObject item : backend.stored(collection)) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first TextView under view that shows exactly this text, or null.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
