/*
 * A single no-argument callback for a delete-all action on some list.
 */
package com.jalmevan.letterwriting.classes;

public interface DeleteAllListener {
    void onDeleteAll();
}
