/*
 * Butter Knife binding for the service list screen. It stores the progress bar and the list in the
 * activity's fields, and unbind clears them once.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;
import com.renriro.component.CustomRecyclerView;

/**
 * Binds the progress bar and the service list. The Kotlin lateinit properties expose their
 * backing fields, which are set here directly.
 */
public class BonjourServicesActivity_ViewBinding implements Unbinder {
  private BonjourServicesActivity target;

  @UiThread
  public BonjourServicesActivity_ViewBinding(BonjourServicesActivity target) {
    // The decor view is the root of the whole window, so both ids are searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BonjourServicesActivity_ViewBinding(BonjourServicesActivity target, View source) {
    this.target = target;

    // Throws when the layout has no progress_bar of that type, so a renamed id fails on opening
    // the screen.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rvItems'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BonjourServicesActivity target = this.target;
    // Calling unbind twice throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first; the fields are then nulled so the activity stops holding its
    // views.
    this.target = null;

    target.progressBar = null;
    target.rvItems = null;
  }
}
