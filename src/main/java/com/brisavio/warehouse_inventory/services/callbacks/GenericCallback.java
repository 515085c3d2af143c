/*
 * Callback for async work that returns a result together with an error; callers here treat a null
 * error as success.
 */
package com.brisavio.warehouse_inventory.services.callbacks;

import com.brisavio.warehouse_inventory.services.ErrorResponse;

public interface GenericCallback<T> {
    void onDone(T result, ErrorResponse err);
}
