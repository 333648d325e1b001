/*
 * Listener interface with one positive and one negative no-argument hook.
 */
package com.veltano.mmapi.dialog.callback;

public interface ActionCallback {
    void onPositive();

    void onNegative();
}
