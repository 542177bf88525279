/*
 * Connects GCodeSettingsActivity's view fields to the views in its layout by id. Clicks on the
 * upload button and the send-print button are routed to the activity's single onClick. Every
 * lookup is required, so a missing id fails at bind time with the field name in the message.
 * unbind reverses the work: it nulls every field, detaches both click listeners and drops the
 * target, after which a second unbind throws.
 */
package com.renriro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriro.R;

public class GCodeSettingsActivity_ViewBinding implements Unbinder {
  private GCodeSettingsActivity target;

  /**
   * The two button views are kept here so that unbind can still detach their listeners after the
   * target's fields have been nulled.
   */
  private View uploadFileButtonView;

  private View sendPrintCommandButtonView;

  @UiThread
  public GCodeSettingsActivity_ViewBinding(GCodeSettingsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GCodeSettingsActivity_ViewBinding(final GCodeSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.uploadFileButton, "field 'uploadFileButton' and method 'onClick'");
    target.uploadFileButton = Utils.castView(view, R.id.uploadFileButton, "field 'uploadFileButton'", Button.class);
    uploadFileButtonView = view;
    // The debouncing listener ignores clicks that follow too closely on an earlier one, so a quick
    // double tap reaches onClick once. The activity tells the two buttons apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDateUploaded = Utils.findRequiredViewAsType(source, R.id.tv_date_uploaded, "field 'tvDateUploaded'", TextView.class);
    target.tvEstimatedPrintTime = Utils.findRequiredViewAsType(source, R.id.tv_estimated_print_time, "field 'tvEstimatedPrintTime'", TextView.class);
    // progressBar is bound without a type cast, so its field accepts any View.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.tvLayers = Utils.findRequiredViewAsType(source, R.id.tv_layers, "field 'tvLayers'", TextView.class);
    target.infillDensityOptions = Utils.findRequiredViewAsType(source, R.id.infillDensityOptions, "field 'infillDensityOptions'", ViewGroup.class);
    target.printWithRaftsSwitcher = Utils.findRequiredViewAsType(source, R.id.printWithRaftsSwitcher, "field 'printWithRaftsSwitcher'", SwitchCompat.class);
    target.tvLayerHeight = Utils.findRequiredViewAsType(source, R.id.tv_layer_height, "field 'tvLayerHeight'", TextView.class);
    target.bedTemperatureInput = Utils.findRequiredViewAsType(source, R.id.bedTemperatureInput, "field 'bedTemperatureInput'", EditText.class);
    // Same pattern as the upload button: one lookup, a cast into the field, a kept reference and a
    // debounced listener.
    view = Utils.findRequiredView(source, R.id.sendPrintCommandButton, "field 'sendPrintCommandButton' and method 'onClick'");
    target.sendPrintCommandButton = Utils.castView(view, R.id.sendPrintCommandButton, "field 'sendPrintCommandButton'", Button.class);
    sendPrintCommandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.slicingProfileNameLabel = Utils.findRequiredViewAsType(source, R.id.slicingProfileNameLabel, "field 'slicingProfileNameLabel'", TextView.class);
    target.subHeaderLabel = Utils.findRequiredViewAsType(source, R.id.subHeaderLabel, "field 'subHeaderLabel'", TextView.class);
    target.printQualityOptions = Utils.findRequiredViewAsType(source, R.id.printQualityOptions, "field 'printQualityOptions'", ViewGroup.class);
    target.printWithSupportsSwitcher = Utils.findRequiredViewAsType(source, R.id.printWithSupportsSwitcher, "field 'printWithSupportsSwitcher'", SwitchCompat.class);
    target.headerLabel = Utils.findRequiredViewAsType(source, R.id.headerLabel, "field 'headerLabel'", TextView.class);
    target.extruderTemperatureInput = Utils.findRequiredViewAsType(source, R.id.extruderTemperatureInput, "field 'extruderTemperatureInput'", EditText.class);
    target.tvFilament = Utils.findRequiredViewAsType(source, R.id.tv_estimated_filament, "field 'tvFilament'", TextView.class);
    target.tvInfill = Utils.findRequiredViewAsType(source, R.id.tv_infill, "field 'tvInfill'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GCodeSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail at the check above.
    this.target = null;

    target.uploadFileButton = null;
    target.tvDateUploaded = null;
    target.tvEstimatedPrintTime = null;
    target.progressBar = null;
    target.tvLayers = null;
    target.infillDensityOptions = null;
    target.printWithRaftsSwitcher = null;
    target.tvLayerHeight = null;
    target.bedTemperatureInput = null;
    target.sendPrintCommandButton = null;
    target.slicingProfileNameLabel = null;
    target.subHeaderLabel = null;
    target.printQualityOptions = null;
    target.printWithSupportsSwitcher = null;
    target.headerLabel = null;
    target.extruderTemperatureInput = null;
    target.tvFilament = null;
    target.tvInfill = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    uploadFileButtonView.setOnClickListener(null);
    uploadFileButtonView = null;
    sendPrintCommandButtonView.setOnClickListener(null);
    sendPrintCommandButtonView = null;
  }
}
