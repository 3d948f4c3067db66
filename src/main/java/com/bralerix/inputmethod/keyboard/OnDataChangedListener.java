/*
 * Listener called with no arguments when some data set changes.
 */
package com.bralerix.inputmethod.keyboard;

public interface OnDataChangedListener {
    void onDataChanged();
}
