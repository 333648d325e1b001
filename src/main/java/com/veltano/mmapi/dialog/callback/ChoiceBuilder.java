/*
 * Fluent contract: addOptions takes varargs and returns a builder; finish ends.
 */
package com.veltano.mmapi.dialog.callback;

import android.support.annotation.NonNull;

public interface ChoiceBuilder {

    @NonNull
    ChoiceBuilder addOptions(String... options);

    void finish();
}
