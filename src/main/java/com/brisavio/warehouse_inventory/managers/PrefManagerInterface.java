package com.brisavio.warehouse_inventory.managers;

/**
 * The stored session: first-launch flag, API key and user id.
 */
public interface PrefManagerInterface {

    boolean isFirstLaunch();

    void setFirstLaunch(boolean isFirstLaunch);

    /**
     * Never null: "" when no key is stored.
     */
    String getApiKey();

    void setApiKey(String apiKey);

    int getUserId();

    void setUserId(int userId);

    /**
     * Forgets the API key and user id and marks the next start as a first launch, so it opens
     * sign-in.
     */
    void logout();
}
