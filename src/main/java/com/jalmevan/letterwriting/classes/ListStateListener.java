/*
 * Callback that receives whether a list is empty after a change.
 */
package com.jalmevan.letterwriting.classes;

public interface ListStateListener {
    void onListStateChanged(boolean isEmpty);
}
