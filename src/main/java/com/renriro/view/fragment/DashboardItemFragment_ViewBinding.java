/*
 * Fills the fragment's tvTitle, tvDescription and btn fields from its view, and routes the
 * button's debounced clicks to the fragment's onClick. The button is kept twice, as the typed
 * field and as btnView, so unbind can still detach its listener after the fragment's fields are
 * cleared.
 */
package com.renriro.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Binds the dashboard page's texts and button, and sends the button's clicks to onClick.
 */
public class DashboardItemFragment_ViewBinding implements Unbinder {
  private DashboardItemFragment target;

  private View btnView;

  @UiThread
  public DashboardItemFragment_ViewBinding(final DashboardItemFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // One lookup serves both the field and the listener. Its description names both, so the error
    // for a missing view says which bindings needed it.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
    // castView checks that the found view is a Button and throws if the layout put another class
    // under this id.
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.btn = null;

    // Detaching the listener stops the button from calling into the unbound fragment.
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
