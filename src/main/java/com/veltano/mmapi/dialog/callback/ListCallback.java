/*
 * Listener for list changes, each giving a start index and strings.
 */
package com.veltano.mmapi.dialog.callback;

import java.util.List;

public interface ListCallback {
    void onItemsAdded(int index, List<String> text);

    void onItemsRemoved(int index, List<String> text);
}
