/*
 * Finds each view a ControlsFragment needs in its inflated layout, stores each one in a field of
 * the fragment, and attaches click handlers to six of them. unbind undoes all of it. The
 * constructor must run once with the fragment's root view before the fragment reads any of its
 * view fields. unbind must run at most once, when that view is being torn down. The six views that
 * get a handler are also kept in private fields here, because unbind clears the fragment's own
 * fields first and still has to remove the listeners afterwards. One click goes to
 * navigateToTerminalActivity; the other five go to onClickInPrintingState with the clicked view,
 * so that method must tell them apart by the view it receives.
 */
package com.renriro.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.renriro.R;
import com.renriro.component.RotateLayout;

public class ControlsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind checks it for null to refuse a second
   * call.
   */
  private ControlsFragment target;

  /**
   * This field and the five below hold the views that got click listeners, typed only as View.
   * Keeping them here lets unbind remove those listeners after the fragment's typed fields for the
   * same views have already been cleared.
   */
  private View printerTerminalView;

  private View setFlowRateView;

  private View bedTempView;

  private View secondExtruderTempView;

  private View setFeedRateView;

  private View firstExtruderTempView;

  /**
   * Each Utils lookup throws if its id is missing from source, and the error message names the
   * field, and the method too where there is one. So the layout must contain every id used below.
   * A view of the wrong class fails the typed lookup or castView in the same way, so nothing is
   * left half-bound silently.
   */
  @UiThread
  public ControlsFragment_ViewBinding(final ControlsFragment target, View source) {
    // The listeners below capture the final parameter, not this field. Nulling the field in unbind
    // therefore does not disconnect them; only removing them from the views does.
    this.target = target;

    target.btnDist1 = Utils.findRequiredViewAsType(source, R.id.btn_dist1, "field 'btnDist1'", LinearLayout.class);
    target.tvFanSpeed = Utils.findRequiredViewAsType(source, R.id.tv_fan_speed, "field 'tvFanSpeed'", TextView.class);
    // Looked up first as a plain View so that one lookup serves both the typed field and the
    // listener. Its message names both uses, so a missing id reports both.
    View view = Utils.findRequiredView(source, R.id.btn_printer_terminal, "field 'btnPrinterTerminal' and method 'navigateToTerminalActivity'");
    target.btnPrinterTerminal = Utils.castView(view, R.id.btn_printer_terminal, "field 'btnPrinterTerminal'", Button.class);
    printerTerminalView = view;
    // DebouncingOnClickListener lets a click through and drops clicks that arrive before its
    // posted reset runs on the main thread. A quick double tap therefore calls
    // navigateToTerminalActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToTerminalActivity();
      }
    });
    target.containerExtruder2 = Utils.findRequiredViewAsType(source, R.id.container_extruder_2, "field 'containerExtruder2'", LinearLayout.class);
    target.containerPrinting = Utils.findRequiredViewAsType(source, R.id.container_printing, "field 'containerPrinting'", LinearLayout.class);
    target.btnPause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btnPause'", Button.class);
    target.containerExtruderTempConf = Utils.findRequiredViewAsType(source, R.id.container_extruder_temp_conf, "field 'containerExtruderTempConf'", RelativeLayout.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The local view is reused for each view that needs both a field and a listener. The previous
    // view is already kept in its own private field, so overwriting the local loses nothing.
    view = Utils.findRequiredView(source, R.id.btn_set_flow_rate, "field 'btnSetFlowRate' and method 'onClickInPrintingState'");
    target.btnSetFlowRate = Utils.castView(view, R.id.btn_set_flow_rate, "field 'btnSetFlowRate'", Button.class);
    setFlowRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, because this one handler serves five different views and can
        // only tell them apart by the view it receives.
        target.onClickInPrintingState(p0);
      }
    });
    target.btnSetBedTarget = Utils.findRequiredViewAsType(source, R.id.btn_set_bed_target, "field 'btnSetBedTarget'", Button.class);
    target.btnZAxis = Utils.findRequiredViewAsType(source, R.id.btn_z_axis, "field 'btnZAxis'", RadioButton.class);
    target.edtBedTarget = Utils.findRequiredViewAsType(source, R.id.edt_bed_target, "field 'edtBedTarget'", EditText.class);
    target.containerArrows = Utils.findRequiredViewAsType(source, R.id.container_arrows, "field 'containerArrows'", RelativeLayout.class);
    // A TextView made clickable here: setting a click listener also marks the view clickable, so
    // taps on the bed temperature label reach onClickInPrintingState.
    view = Utils.findRequiredView(source, R.id.tv_bed_temp, "field 'tvBedTemp' and method 'onClickInPrintingState'");
    target.tvBedTemp = Utils.castView(view, R.id.tv_bed_temp, "field 'tvBedTemp'", TextView.class);
    bedTempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInPrintingState(p0);
      }
    });
    // Found with no cast, so any view class under this id is accepted and the field is typed as
    // plain View.
    target.vDistPt1 = Utils.findRequiredView(source, R.id.v_distpt1, "field 'vDistPt1'");
    target.progressBarExtruderTemp = Utils.findRequiredViewAsType(source, R.id.progress_bar_extruder_temp, "field 'progressBarExtruderTemp'", ProgressBar.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", FrameLayout.class);
    target.btnExtruder = Utils.findRequiredViewAsType(source, R.id.btn_extruder, "field 'btnExtruder'", RadioButton.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.iv_btn_left, "field 'btnLeft'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.btn_home, "field 'btnHome'", FrameLayout.class);
    target.vDist10 = Utils.findRequiredView(source, R.id.v_dist10, "field 'vDist10'");
    target.firstExtruderTemperatureTitleLabel = Utils.findRequiredViewAsType(source, R.id.tv_extruder_1, "field 'firstExtruderTemperatureTitleLabel'", TextView.class);
    target.progressBarBedTemp = Utils.findRequiredViewAsType(source, R.id.progress_bar_bed_temp, "field 'progressBarBedTemp'", ProgressBar.class);
    target.v2 = Utils.findRequiredView(source, R.id.v2, "field 'v2'");
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.tvDist50 = Utils.findRequiredViewAsType(source, R.id.tv_dist50, "field 'tvDist50'", TextView.class);
    target.btnYAxis = Utils.findRequiredViewAsType(source, R.id.btn_y_axis, "field 'btnYAxis'", RadioButton.class);
    target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
    target.btnSetExtruderTarget = Utils.findRequiredViewAsType(source, R.id.btn_set_extruder_target, "field 'btnSetExtruderTarget'", Button.class);
    target.progressBarExtruder2Temp = Utils.findRequiredViewAsType(source, R.id.progress_bar_extruder_2_temp, "field 'progressBarExtruder2Temp'", ProgressBar.class);
    target.containerPrinterControls = Utils.findRequiredViewAsType(source, R.id.container_printer_controls, "field 'containerPrinterControls'", LinearLayout.class);
    target.tvProgressPercentTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent_time, "field 'tvProgressPercentTime'", TextView.class);
    target.vDist1 = Utils.findRequiredView(source, R.id.v_dist1, "field 'vDist1'");
    target.btnSetFanSpeed = Utils.findRequiredViewAsType(source, R.id.btn_set_fan_speed, "field 'btnSetFanSpeed'", Button.class);
    target.btnOffBedTarget = Utils.findRequiredViewAsType(source, R.id.btn_off_bed_target, "field 'btnOffBedTarget'", Button.class);
    target.switchFanSpeed = Utils.findRequiredViewAsType(source, R.id.switch_fan_speed, "field 'switchFanSpeed'", SwitchCompat.class);
    // The field name and the id differ here. The message quotes the field, so a missing
    // tv_extruder_2_temp is traced to secondExtruderTemperatureLabel.
    view = Utils.findRequiredView(source, R.id.tv_extruder_2_temp, "field 'secondExtruderTemperatureLabel' and method 'onClickInPrintingState'");
    target.secondExtruderTemperatureLabel = Utils.castView(view, R.id.tv_extruder_2_temp, "field 'secondExtruderTemperatureLabel'", TextView.class);
    secondExtruderTempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInPrintingState(p0);
      }
    });
    target.btnDistPt1 = Utils.findRequiredViewAsType(source, R.id.btn_distpt1, "field 'btnDistPt1'", LinearLayout.class);
    target.vDist50 = Utils.findRequiredView(source, R.id.v_dist50, "field 'vDist50'");
    target.containerTerminalButtons = Utils.findRequiredViewAsType(source, R.id.container_terminal_buttons, "field 'containerTerminalButtons'", LinearLayout.class);
    target.btnDist10 = Utils.findRequiredViewAsType(source, R.id.btn_dist10, "field 'btnDist10'", LinearLayout.class);
    target.tvDist1 = Utils.findRequiredViewAsType(source, R.id.tv_dist1, "field 'tvDist1'", TextView.class);
    target.edtExtruderTarget = Utils.findRequiredViewAsType(source, R.id.edt_extruder_target, "field 'edtExtruderTarget'", EditText.class);
    target.tvUp = Utils.findRequiredViewAsType(source, R.id.tv_up, "field 'tvUp'", TextView.class);
    target.btnOffExtruderTarget = Utils.findRequiredViewAsType(source, R.id.btn_off_extruder_target, "field 'btnOffExtruderTarget'", Button.class);
    target.tvPrinterTemps = Utils.findRequiredViewAsType(source, R.id.tv_printer_temps, "field 'tvPrinterTemps'", TextView.class);
    target.tvDist10 = Utils.findRequiredViewAsType(source, R.id.tv_dist10, "field 'tvDist10'", TextView.class);
    target.btnXAxis = Utils.findRequiredViewAsType(source, R.id.btn_x_axis, "field 'btnXAxis'", RadioButton.class);
    target.tvDown = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'tvDown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_set_feed_rate, "field 'btnSetFeedRate' and method 'onClickInPrintingState'");
    target.btnSetFeedRate = Utils.castView(view, R.id.btn_set_feed_rate, "field 'btnSetFeedRate'", Button.class);
    setFeedRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInPrintingState(p0);
      }
    });
    target.containerRateButtons = Utils.findRequiredViewAsType(source, R.id.container_rate_buttons, "field 'containerRateButtons'", LinearLayout.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.iv_btn_right, "field 'btnRight'", ImageView.class);
    target.rotateLayout = Utils.findRequiredViewAsType(source, R.id.rotate_layout, "field 'rotateLayout'", RotateLayout.class);
    target.tvDistPt1 = Utils.findRequiredViewAsType(source, R.id.tv_distpt1, "field 'tvDistPt1'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.progressHome = Utils.findRequiredViewAsType(source, R.id.progress_home, "field 'progressHome'", CircleProgressBar.class);
    target.edtFanSpeed = Utils.findRequiredViewAsType(source, R.id.edt_fan_speed, "field 'edtFanSpeed'", EditText.class);
    target.wrapperBedTemp = Utils.findRequiredViewAsType(source, R.id.wrapper_bed_temp, "field 'wrapperBedTemp'", LinearLayout.class);
    target.containerBedTempConf = Utils.findRequiredViewAsType(source, R.id.container_bed_temp_conf, "field 'containerBedTempConf'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_extruder_1_temp, "field 'firstExtruderTemperatureLabel' and method 'onClickInPrintingState'");
    target.firstExtruderTemperatureLabel = Utils.castView(view, R.id.tv_extruder_1_temp, "field 'firstExtruderTemperatureLabel'", TextView.class);
    firstExtruderTempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInPrintingState(p0);
      }
    });
    target.btnDist50 = Utils.findRequiredViewAsType(source, R.id.btn_dist50, "field 'btnDist50'", LinearLayout.class);
  }

  /**
   * Clears every view field of the fragment so it no longer holds the old view tree, then removes
   * the six listeners, each of which holds the fragment through its captured target.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken because the field is nulled next. A second call then finds null and
    // throws IllegalStateException instead of clearing again.
    ControlsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here. A field added there must also be
    // added to this list, or the fragment keeps a reference into the destroyed view tree.
    target.btnDist1 = null;
    target.tvFanSpeed = null;
    target.btnPrinterTerminal = null;
    target.containerExtruder2 = null;
    target.containerPrinting = null;
    target.btnPause = null;
    target.containerExtruderTempConf = null;
    target.tvFileName = null;
    target.progressBar = null;
    target.btnSetFlowRate = null;
    target.btnSetBedTarget = null;
    target.btnZAxis = null;
    target.edtBedTarget = null;
    target.containerArrows = null;
    target.tvBedTemp = null;
    target.vDistPt1 = null;
    target.progressBarExtruderTemp = null;
    target.containerProgress = null;
    target.btnExtruder = null;
    target.btnLeft = null;
    target.tvRight = null;
    target.btnHome = null;
    target.vDist10 = null;
    target.firstExtruderTemperatureTitleLabel = null;
    target.progressBarBedTemp = null;
    target.v2 = null;
    target.btnCancel = null;
    target.tvDist50 = null;
    target.btnYAxis = null;
    target.v1 = null;
    target.btnSetExtruderTarget = null;
    target.progressBarExtruder2Temp = null;
    target.containerPrinterControls = null;
    target.tvProgressPercentTime = null;
    target.vDist1 = null;
    target.btnSetFanSpeed = null;
    target.btnOffBedTarget = null;
    target.switchFanSpeed = null;
    target.secondExtruderTemperatureLabel = null;
    target.btnDistPt1 = null;
    target.vDist50 = null;
    target.containerTerminalButtons = null;
    target.btnDist10 = null;
    target.tvDist1 = null;
    target.edtExtruderTarget = null;
    target.tvUp = null;
    target.btnOffExtruderTarget = null;
    target.tvPrinterTemps = null;
    target.tvDist10 = null;
    target.btnXAxis = null;
    target.tvDown = null;
    target.btnSetFeedRate = null;
    target.containerRateButtons = null;
    target.btnRight = null;
    target.rotateLayout = null;
    target.tvDistPt1 = null;
    target.tvLeft = null;
    target.progressHome = null;
    target.edtFanSpeed = null;
    target.wrapperBedTemp = null;
    target.containerBedTempConf = null;
    target.firstExtruderTemperatureLabel = null;
    target.btnDist50 = null;

    // Each listener is removed before the view reference is dropped. Otherwise the view would keep
    // a reference to the fragment through the listener's captured target.
    printerTerminalView.setOnClickListener(null);
    printerTerminalView = null;
    setFlowRateView.setOnClickListener(null);
    setFlowRateView = null;
    bedTempView.setOnClickListener(null);
    bedTempView = null;
    secondExtruderTempView.setOnClickListener(null);
    secondExtruderTempView = null;
    setFeedRateView.setOnClickListener(null);
    setFeedRateView = null;
    firstExtruderTempView.setOnClickListener(null);
    firstExtruderTempView = null;
  }
}
