package com.brisavio.warehouse_inventory.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleySingleton {

    /**
     * The backend's address is a setting: when this JVM system property is set, its value
     * replaces BACKEND_PREFIX at the start of every URL; unset, URLs stay as written.
     */
    public static final String BACKEND_PROPERTY = "inventory.backend.url";
    public static final String BACKEND_PREFIX = "https://inventory-backend.example/";

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String backend = System.getProperty(BACKEND_PROPERTY);
                if (backend == null || !originalUrl.startsWith(BACKEND_PREFIX)) {
                    return originalUrl;
                }
                return backend + originalUrl.substring(BACKEND_PREFIX.length());
            }
        }));
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
