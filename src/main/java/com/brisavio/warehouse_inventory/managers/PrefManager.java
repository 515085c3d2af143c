/*
 * Keeps the session in one private SharedPreferences file. Each setter writes one key with
 * apply(), which updates the in-memory values at once and saves to disk in the background. When a
 * key is absent, each getter falls back to a fixed default. logout changes all three keys in a
 * single edit, so the stored session never has some keys reset and others not.
 */
package com.brisavio.warehouse_inventory.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefManagerInterface over the app's private SharedPreferences.
 */
public class PrefManager implements PrefManagerInterface {

    private static final String PREF_NAME = "warehouse_inventory_prefs";
    private static final String IS_FIRST_LAUNCH = "is_first_launch";
    private static final String API_KEY = "api_key";
    private static final String USER_ID = "user_id";

    private SharedPreferences mPreferences;

    public PrefManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until a sign-in stores false, and again after logout.
     */
    @Override
    public boolean isFirstLaunch() {
        return mPreferences.getBoolean(IS_FIRST_LAUNCH, true);
    }

    @Override
    public void setFirstLaunch(boolean isFirstLaunch) {
        mPreferences.edit().putBoolean(IS_FIRST_LAUNCH, isFirstLaunch).apply();
    }

    /**
     * Storing a null key removes it, so this falls back to "".
     */
    @Override
    public String getApiKey() {
        return mPreferences.getString(API_KEY, "");
    }

    @Override
    public void setApiKey(String apiKey) {
        mPreferences.edit().putString(API_KEY, apiKey).apply();
    }

    @Override
    public int getUserId() {
        // Gives 0 when no id is stored, for example after logout. A stored id of 0 looks the same.
        return mPreferences.getInt(USER_ID, 0);
    }

    @Override
    public void setUserId(int userId) {
        mPreferences.edit().putInt(USER_ID, userId).apply();
    }

    @Override
    public void logout() {
        // All three changes are committed together by one apply().
        mPreferences.edit()
                .remove(API_KEY)
                .remove(USER_ID)
                .putBoolean(IS_FIRST_LAUNCH, true)
                .apply();
    }
}
