/*
 * Looks up the dialog's EditText by id and puts it in the dialog's editText field. The lookup
 * fails at once if the view is missing or is of another class, and unbind nulls the field only
 * once.
 */
package com.renriro.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Binds editText to R.id.editText of the dialog's inflated view and clears it on unbind.
 */
public class EditTextDialog_ViewBinding implements Unbinder {
    private EditTextDialog target;

    @UiThread
    public EditTextDialog_ViewBinding(EditTextDialog target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditTextDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
    }
}
