/*
 * It has a single method, so a lambda can implement it.
 */
package com.alvilio.interfaces;

/**
 * Gets the view id of the dialog button that was pressed.
 */
public interface OnDialogClickInterface {
    void onDialogItemClick(int id);
}
