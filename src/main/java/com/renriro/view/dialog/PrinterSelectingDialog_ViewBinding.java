/*
 * Links PrinterSelectingDialog's printersList field to its view for ButterKnife and clears it
 * again on unbind; unbind may run only once.
 */
package com.renriro.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

public class PrinterSelectingDialog_ViewBinding implements Unbinder {
    private PrinterSelectingDialog target;

    @UiThread
    public PrinterSelectingDialog_ViewBinding(PrinterSelectingDialog target, View source) {
        this.target = target;

        // Throws if the source view has no R.id.printersList; the quoted field name goes into that
        // error message.
        target.printersList = Utils.findRequiredViewAsType(source, R.id.printersList, "field 'printersList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrinterSelectingDialog target = this.target;
        // A second unbind fails here because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.printersList = null;
    }
}
