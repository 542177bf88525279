/*
 * Wires three storage-choice buttons of a fragment's view to the fragment's onClick, and later
 * detaches them. The constructor looks up each button, keeps it in a field and gives it a
 * debouncing listener. unbind clears the target and every listener, and it may run only once.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Sends the clicks of the three storage buttons to onClick, which tells them apart by id.
 */
public class StorageSelectingFragment_ViewBinding implements Unbinder {
  private StorageSelectingFragment target;

  private View dropboxView;

  private View googleView;

  private View localStorageView;

  @UiThread
  public StorageSelectingFragment_ViewBinding(final StorageSelectingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and its error message names the method
    // that needed the view.
    view = Utils.findRequiredView(source, R.id.btnDropbox, "method 'onClick'");
    dropboxView = view;
    // DebouncingOnClickListener drops further clicks from this button or any other such button
    // until its re-enable message runs on the main looper, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoogle, "method 'onClick'");
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocalStorage, "method 'onClick'");
    localStorageView = view;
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
    // The target is checked first, so a second unbind throws here before it can touch the views
    // that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    dropboxView.setOnClickListener(null);
    dropboxView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    localStorageView.setOnClickListener(null);
    localStorageView = null;
  }
}
