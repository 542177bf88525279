/*
 * Supplies the fragment's recyclerView field from its view tree and nulls it on unbind, which may
 * run only once.
 */
package com.renriro.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Binds recyclerView to R.id.recyclerview of the fragment's view.
 */
public class EditPrinterFragment_ViewBinding implements Unbinder {
  private EditPrinterFragment target;

  @UiThread
  public EditPrinterFragment_ViewBinding(EditPrinterFragment target, View source) {
    this.target = target;

    // The lookup throws if R.id.recyclerview is absent or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPrinterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
