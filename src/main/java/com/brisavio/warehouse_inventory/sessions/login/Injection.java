/*
 * Static factories for the API client and the preference manager, each built from the given
 * Context. Every call constructs a new instance, so callers that need a shared client must keep
 * the one they get.
 */
package com.brisavio.warehouse_inventory.sessions.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.managers.PrefManager;
import com.brisavio.warehouse_inventory.managers.PrefManagerInterface;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.apis.ArcherApi;

public class Injection {

    public Injection(ApiInterface api) {

    }

    public static ApiInterface provideApi(@NonNull Context context) {
        return new ArcherApi(context);
    }

    public static PrefManagerInterface providePrefManager(@NonNull Context context) {
        return new PrefManager(context);
    }
}
