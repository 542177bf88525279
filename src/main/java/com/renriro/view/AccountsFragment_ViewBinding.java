/*
 * Butter Knife binding for the accounts fragment. The constructor finds each view in the given
 * root and stores it in the fragment's field, and unbind clears those fields once so that the
 * fragment no longer holds the views.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Binds the user's avatar and name and the list of linked services.
 */
public class AccountsFragment_ViewBinding implements Unbinder {
  private AccountsFragment target;

  @UiThread
  public AccountsFragment_ViewBinding(AccountsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error.
    target.userAvatarHolder = Utils.findRequiredViewAsType(source, R.id.userAvatarHolder, "field 'userAvatarHolder'", ImageView.class);
    target.userNameLabel = Utils.findRequiredViewAsType(source, R.id.userNameLabel, "field 'userNameLabel'", TextView.class);
    target.accountsList = Utils.findRequiredViewAsType(source, R.id.accountsList, "field 'accountsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountsFragment target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its reference even if a later step throws.
    this.target = null;

    target.userAvatarHolder = null;
    target.userNameLabel = null;
    target.accountsList = null;
  }
}
