package com.veltano.mmapi.dialog.callback;

/**
 * Callback with optional confirm and cancel hooks
 */
public abstract class SimpleCallback {
    /**
     * Both hooks are empty by default, so override only the ones needed.
     */
    public void onConfirm() {
    }

    public void onCancel() {
    }
}
