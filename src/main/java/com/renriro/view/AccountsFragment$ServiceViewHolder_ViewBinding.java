/*
 * Connects an account row holder's four view fields to the views in its row, looked up by id, and
 * clears them again on unbind. The constructor fails if any id is missing or names a view of
 * another type, and unbind may run only once per binding.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

public class AccountsFragment$ServiceViewHolder_ViewBinding implements Unbinder {
  private AccountsFragment.ServiceViewHolder target;

  @UiThread
  public AccountsFragment$ServiceViewHolder_ViewBinding(AccountsFragment.ServiceViewHolder target,
      View source) {
    // The holder is kept so that unbind can later null these same four fields.
    this.target = target;

    target.loggedIndicator = Utils.findRequiredViewAsType(source, R.id.loggedIndicator, "field 'loggedIndicator'", ImageView.class);
    target.loggedInLabel = Utils.findRequiredViewAsType(source, R.id.loggedInLabel, "field 'loggedInLabel'", TextView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.serviceName, "field 'serviceName'", TextView.class);
    target.logInLogOutLabel = Utils.findRequiredViewAsType(source, R.id.logInLogOutLabel, "field 'logInLogOutLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountsFragment.ServiceViewHolder target = this.target;
    // A second call finds the holder already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loggedIndicator = null;
    target.loggedInLabel = null;
    target.serviceName = null;
    target.logInLogOutLabel = null;
  }
}
