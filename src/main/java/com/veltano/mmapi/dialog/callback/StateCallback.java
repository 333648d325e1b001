/*
 * Listener interface pairing a no-argument open hook with a close hook.
 */
package com.veltano.mmapi.dialog.callback;

public interface StateCallback {
    void onOpen();

    void onClose();
}
