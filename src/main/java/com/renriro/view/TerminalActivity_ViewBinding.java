/*
 * Assigns the activity's recyclerView, edtCommand and btnSend fields from a view tree, and nulls
 * them again on unbind. Each lookup checks both that the id exists and that the view has the
 * expected class.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

/**
 * Binds the terminal's list, command field and send button. The one-argument constructor searches
 * the window's decor view, so the layout must already be set.
 */
public class TerminalActivity_ViewBinding implements Unbinder {
  private TerminalActivity target;

  @UiThread
  public TerminalActivity_ViewBinding(TerminalActivity target) {
    // Delegates to the two-argument constructor and searches the whole window from its root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TerminalActivity_ViewBinding(TerminalActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.edtCommand = Utils.findRequiredViewAsType(source, R.id.edt_command, "field 'edtCommand'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the nulling below can still
    // reach the activity.
    TerminalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.edtCommand = null;
    target.btnSend = null;
  }
}
