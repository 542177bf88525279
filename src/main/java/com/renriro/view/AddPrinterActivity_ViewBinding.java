/*
 * Looks up AddPrinterActivity's RecyclerView by id, assigns it to the activity's field, and clears
 * that field again on unbind.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

public class AddPrinterActivity_ViewBinding implements Unbinder {
  private AddPrinterActivity target;

  @UiThread
  public AddPrinterActivity_ViewBinding(AddPrinterActivity target) {
    // When no root view is given, the search starts from the window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPrinterActivity_ViewBinding(AddPrinterActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPrinterActivity target = this.target;
    // Unbind works only once: the target reference is dropped on the first call, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
