/*
 * A single method with no arguments: it carries a signal but no result.
 */
package com.alvilio.interfaces;

/**
 * Called when a dialog has finished its work, for example once the loading screen has faded out.
 */
public interface OnDialogFinishInterface {
    void onDialogFinish();
}
