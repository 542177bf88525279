/*
 * Wires a VideoFragment to its inflated layout. It finds the toggle button, the stream view and
 * the camera-off image by id, stores them in the fragment's fields, and routes button clicks to
 * toggleStream through a debouncing listener. unbind reverses all of this by nulling those fields
 * and removing the listener.
 */
package com.renriro.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriro.R;
import com.renriro.camera.MjpegView;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * Kept so unbind can still reach the button and remove its listener after the fragment's fields
   * are cleared.
   */
  private View toggleStreamView;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_toggle_stream, "field 'btnToggleStream' and method 'toggleStream'");
    target.btnToggleStream = Utils.castView(view, R.id.btn_toggle_stream, "field 'btnToggleStream'", Button.class);
    // The same view serves both the field and the click handler, so it is looked up once.
    toggleStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleStream();
      }
    });
    target.mjpegView = Utils.findRequiredViewAsType(source, R.id.mjpeg_view, "field 'mjpegView'", MjpegView.class);
    target.ivCameraOff = Utils.findRequiredViewAsType(source, R.id.iv_camera_off, "field 'ivCameraOff'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnToggleStream = null;
    target.mjpegView = null;
    target.ivCameraOff = null;

    toggleStreamView.setOnClickListener(null);
    toggleStreamView = null;
  }
}
