/*
 * Shows the builder's text as a long toast on the given activity when run; the text is read at run
 * time, including later appends.
 */
package com.renriro.view;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final GCodeSettingsActivity activity;
    final StringBuilder message;

    ToastRunnable(GCodeSettingsActivity activity, StringBuilder message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message.toString(), Toast.LENGTH_LONG).show();
    }
}
