/*
 * Wires the twelve annotated view fields of PrinterAdapter.PrinterViewHolder to views found by id
 * under the source view, and clears them again on unbind. Each lookup through
 * Utils.findRequiredViewAsType fails with an exception naming the field if the id is absent or the
 * view has another type. The item layout must therefore contain every one of these ids.
 */
package com.renriro.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriro.R;

public class PrinterAdapter$PrinterViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
   */
  private PrinterAdapter.PrinterViewHolder target;

  @UiThread
  public PrinterAdapter$PrinterViewHolder_ViewBinding(PrinterAdapter.PrinterViewHolder target,
      View source) {
    this.target = target;

    // The string argument only labels the field in the failure message.
    target.progressBarExtruder2Temp = Utils.findRequiredViewAsType(source, R.id.progress_bar_extruder_2_temp, "field 'progressBarExtruder2Temp'", ProgressBar.class);
    target.tvExtruder2Temp = Utils.findRequiredViewAsType(source, R.id.tv_extruder_2_temp, "field 'tvExtruder2Temp'", TextView.class);
    target.tvExtruder1Temp = Utils.findRequiredViewAsType(source, R.id.tv_extruder_1_temp, "field 'tvExtruder1Temp'", TextView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.progressBarExtruderTemp = Utils.findRequiredViewAsType(source, R.id.progress_bar_extruder_temp, "field 'progressBarExtruderTemp'", ProgressBar.class);
    target.tvBedTemp = Utils.findRequiredViewAsType(source, R.id.tv_bed_temp, "field 'tvBedTemp'", TextView.class);
    target.tvExtruder1 = Utils.findRequiredViewAsType(source, R.id.tv_extruder_1, "field 'tvExtruder1'", TextView.class);
    target.progressBarBedTemp = Utils.findRequiredViewAsType(source, R.id.progress_bar_bed_temp, "field 'progressBarBedTemp'", ProgressBar.class);
    target.containerExtruder2 = Utils.findRequiredViewAsType(source, R.id.container_extruder_2, "field 'containerExtruder2'", LinearLayout.class);
    target.tvProgressPercentTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent_time, "field 'tvProgressPercentTime'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.slicingProgressLabel = Utils.findRequiredViewAsType(source, R.id.slicingProgressLabel, "field 'slicingProgressLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterAdapter.PrinterViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind may run once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resetting each field drops the holder's references to the item views, so they can be
    // reclaimed together with the layout.
    target.progressBarExtruder2Temp = null;
    target.tvExtruder2Temp = null;
    target.tvExtruder1Temp = null;
    target.tvFileName = null;
    target.progressBarExtruderTemp = null;
    target.tvBedTemp = null;
    target.tvExtruder1 = null;
    target.progressBarBedTemp = null;
    target.containerExtruder2 = null;
    target.tvProgressPercentTime = null;
    target.progressBar = null;
    target.slicingProgressLabel = null;
  }
}
