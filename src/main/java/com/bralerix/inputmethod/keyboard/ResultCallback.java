/*
 * Callback that delivers the boolean outcome of an operation.
 */
package com.bralerix.inputmethod.keyboard;

public interface ResultCallback {
    void onResult(boolean result);
}
