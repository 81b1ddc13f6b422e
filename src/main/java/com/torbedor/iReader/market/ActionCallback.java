/*
 * Callback contract for an action that either succeeds or fails with an error message.
 */
package com.torbedor.iReader.market;

public interface ActionCallback {
    void onSuccess();

    void onError(String errorMessage);
}
