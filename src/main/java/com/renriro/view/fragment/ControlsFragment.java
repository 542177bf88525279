/*
 * Shows live temperatures and job progress for one printer, and turns taps on its controls into
 * REST commands for that printer. onActivityCreated sets up the printer, its profile, the REST
 * interface and the shared callback. It then wires the listeners through setupViews and fills the
 * labels through displayTemperatureAndJob. The EventBus handlers are registered between onStart
 * and onStop and keep the printer model and the screen in step with incoming current and state
 * events. The printing or paused flags choose between idle controls (jog, home, temperatures, fan)
 * and in-print views, whose labels open an EditTextDialog that answers through onTextChanged. Each
 * command goes through an issue* helper that adds the printer's API key and enqueues the call with
 * the shared callback.
 */
package com.renriro.view.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;
import com.renriro.R;
import com.renriro.component.RotateLayout;
import com.renriro.constant.BundleKey;
import com.renriro.constant.MaximumTemperature;
import com.renriro.helper.BaseCallback;
import com.renriro.model.Printer;
import com.renriro.model.command.Arbitrary;
import com.renriro.model.command.FeedRate;
import com.renriro.model.command.FlowRate;
import com.renriro.model.command.Job;
import com.renriro.model.command.PrintHead;
import com.renriro.model.command.Targets;
import com.renriro.model.command.Tool;
import com.renriro.model.event.CurrentEvent;
import com.renriro.model.event.StateEvent;
import com.renriro.model.http.Bed;
import com.renriro.model.http.Progress;
import com.renriro.model.http.Temperature;
import com.renriro.model.http.Tool0;
import com.renriro.model.http.Tool1;
import com.renriro.model.printer.Flags;
import com.renriro.model.printer.PrinterProfile;
import com.renriro.model.printer.State;
import com.renriro.model.websocket.Current;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;
import com.renriro.view.PrinterActivity;
import com.renriro.view.TerminalActivity;
import com.renriro.view.dialog.EditTextDialog;
import com.renriro.view.dialog.PrintCancellationConfirmingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as click listener for the plain views, as target fragment for the cancel confirmation and
 * edit-text dialogs, and as a dialog show listener whose onShow re-enables the in-print views.
 */
public class ControlsFragment extends Fragment implements View.OnClickListener,
        PrintCancellationConfirmingDialog.OnPrintCancellationConfirmedListener, EditTextDialog.OnTextChangedListener, DialogInterface.OnShowListener {
    /**
     * The four distance choices each have a container, a label and an underline view.
     * resetDistance greys all four pairs, and one case of onClick then highlights the chosen pair.
     */
    @BindView(R.id.btn_distpt1)
    LinearLayout btnDistPt1;
    @BindView(R.id.btn_dist1)
    LinearLayout btnDist1;
    @BindView(R.id.btn_dist10)
    LinearLayout btnDist10;
    @BindView(R.id.btn_dist50)
    LinearLayout btnDist50;
    @BindView(R.id.tv_distpt1)
    TextView tvDistPt1;
    @BindView(R.id.tv_dist1)
    TextView tvDist1;
    @BindView(R.id.tv_dist10)
    TextView tvDist10;
    @BindView(R.id.tv_dist50)
    TextView tvDist50;
    @BindView(R.id.v_distpt1)
    View vDistPt1;
    @BindView(R.id.v_dist1)
    View vDist1;
    @BindView(R.id.v_dist10)
    View vDist10;
    @BindView(R.id.v_dist50)
    View vDist50;
    @BindView(R.id.btn_home)
    FrameLayout btnHome;
    @BindView(R.id.btn_x_axis)
    RadioButton btnXAxis;
    @BindView(R.id.btn_y_axis)
    RadioButton btnYAxis;
    @BindView(R.id.btn_z_axis)
    RadioButton btnZAxis;
    @BindView(R.id.btn_extruder)
    RadioButton btnExtruder;
    @BindView(R.id.btn_set_extruder_target)
    Button btnSetExtruderTarget;
    @BindView(R.id.btn_set_bed_target)
    Button btnSetBedTarget;
    @BindView(R.id.btn_printer_terminal)
    Button btnPrinterTerminal;
    @BindView(R.id.btn_set_fan_speed)
    Button btnSetFanSpeed;
    @BindView(R.id.btn_off_extruder_target)
    Button btnOffExtruderTarget;
    @BindView(R.id.btn_off_bed_target)
    Button btnOffBedTarget;
    @BindView(R.id.btn_pause)
    Button btnPause;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.switch_fan_speed)
    SwitchCompat switchFanSpeed;
    @BindView(R.id.container_arrows)
    RelativeLayout containerArrows;
    @BindView(R.id.wrapper_bed_temp)
    LinearLayout wrapperBedTemp;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_down)
    TextView tvDown;
    @BindView(R.id.tv_up)
    TextView tvUp;
    @BindView(R.id.container_progress)
    FrameLayout containerProgress;
    @BindView(R.id.progress_home)
    CircleProgressBar progressHome;
    @BindView(R.id.edt_extruder_target)
    EditText edtExtruderTarget;
    @BindView(R.id.edt_bed_target)
    EditText edtBedTarget;
    @BindView(R.id.edt_fan_speed)
    EditText edtFanSpeed;
    @BindView(R.id.tv_fan_speed)
    TextView tvFanSpeed;
    @BindView(R.id.tv_printer_temps)
    TextView tvPrinterTemps;
    @BindView(R.id.progress_bar_extruder_temp)
    ProgressBar progressBarExtruderTemp;
    @BindView(R.id.progress_bar_extruder_2_temp)
    ProgressBar progressBarExtruder2Temp;
    @BindView(R.id.progress_bar_bed_temp)
    ProgressBar progressBarBedTemp;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress_percent_time)
    TextView tvProgressPercentTime;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.container_extruder_2)
    LinearLayout containerExtruder2;
    @BindView(R.id.container_printing)
    LinearLayout containerPrinting;
    @BindView(R.id.container_terminal_buttons)
    LinearLayout containerTerminalButtons;
    @BindView(R.id.rotate_layout)
    RotateLayout rotateLayout;
    @BindView(R.id.iv_btn_left)
    ImageView btnLeft;
    @BindView(R.id.iv_btn_right)
    ImageView btnRight;
    @BindView(R.id.container_rate_buttons)
    LinearLayout containerRateButtons;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.v2)
    View v2;
    @BindView(R.id.tv_extruder_1)
    TextView firstExtruderTemperatureTitleLabel;
    @BindView(R.id.tv_extruder_1_temp)
    TextView firstExtruderTemperatureLabel;
    @BindView(R.id.tv_extruder_2_temp)
    TextView secondExtruderTemperatureLabel;
    @BindView(R.id.container_bed_temp_conf)
    RelativeLayout containerBedTempConf;
    @BindView(R.id.container_extruder_temp_conf)
    RelativeLayout containerExtruderTempConf;
    @BindView(R.id.container_printer_controls)
    LinearLayout containerPrinterControls;
    @BindView(R.id.tv_bed_temp)
    TextView tvBedTemp;
    @BindView(R.id.btn_set_feed_rate)
    Button btnSetFeedRate;
    @BindView(R.id.btn_set_flow_rate)
    Button btnSetFlowRate;
    /**
     * Created in onActivityCreated and passed to every enqueue call, so no command may be issued
     * before that method has run.
     */
    private BaseCallback<Void> callback;
    private PrinterActivity printerActivity;
    private Printer printer;
    private PrinterProfile printerProfile;
    /**
     * Built for this printer's IP address, and used by every issue* helper together with the
     * printer's API key.
     */
    private RestClient.ApiInterface apiInterface;
    /**
     * Jog distance and extrude amount for the arrow buttons. The default of 0.1 matches the
     * highlight that selectDistPt1 applies in setupViews.
     */
    private double selectedDistance = 0.1;
    /**
     * One of "x", "y", "z" or "e". It matches btnXAxis being checked in setupViews, and both
     * setOrientation and the arrow cases of onClick read it.
     */
    private String selectedAxis = "x";
    /**
     * Refreshed by displayTemperatureAndJob. It stays 0 until the first current data arrives, so
     * the extrude guard in onClick refuses every request until a reading of at least 175 is seen.
     */
    private double tool0ActualTemperature = 0;
    /**
     * Whether the extruder target being asked for is the second extruder's, tapped while printing.
     */
    private boolean secondExtruderTarget;
    /**
     * Replaced each time setOrientation starts a rotation. The posted runnable reaches it through
     * this field to repost or stop itself.
     */
    private Handler mHandler;

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CurrentEvent currentEvent) {
        // Events for other printers are dropped by comparing IP addresses. isAdded guards the view
        // and getString calls made by the redraw.
        if (isAdded() && currentEvent.getPrinterIpAddress().equals(printer.getIpAddress())) {
            Current current = currentEvent.getCurrent();
            // Stored on the shared printer model, which displayTemperatureAndJob reads instead of
            // the event.
            printer.setCurrent(current);

            displayTemperatureAndJob();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateEvent stateEvent) {
        // Filters by printer IP address like the current-event handler. The new state replaces the
        // model's state, which onCreateOptionsMenu and onClickInPrintingState read later.
        if (stateEvent.getPrinterIpAddress().equals(printer.getIpAddress())) {
            State state = stateEvent.getState();
            printer.setState(state);

            // Switches between the idle and in-print view sets. Invalidating the menu then reruns
            // onCreateOptionsMenu, so the info item follows the new flags.
            hideShowPrintingStateViews(state);

            // refresh toolbar icons
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_printer_controls_info, menu);

        // State is null before the first state event arrives, and null flags count as neither
        // printing nor paused.
        Flags flags = printer.getState() == null ? null : printer.getState().getFlags();
        boolean isPrintingOrPaused = flags != null && (flags.isPrinting() || flags.isPaused());

        // The info item is shown only on the idle screen. For example, it is hidden while the
        // flags report paused.
        menu.findItem(R.id.info).setVisible(!isPrintingOrPaused);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item id, including ids that the switch does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                assert getActivity() != null;
                getActivity().finish();
                break;
            case R.id.info:
                assert getActivity() != null;

                ((PrinterActivity) getActivity()).alertPrinterControlsInfo(getActivity());
                break;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_controls, container, false);

        // Binds the @BindView fields and the @OnClick methods. Every view access in this class
        // depends on it having run.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The printer and its profile are fetched first because the REST client, setupViews and
        // displayTemperatureAndJob all read them.
        printerActivity = (PrinterActivity) getActivity();
        printer = printerActivity.getPrinter();
        printerProfile = printer.getPrinterProfile();

        // rest client initialization
        RestClient restClient = new RestClient();
        apiInterface = restClient.getClient(printerActivity, printer.getIpAddress());

        // One callback is shared by every command request. Non-successful HTTP responses go to
        // onUnsuccessfulResponse, and transport failures are shown as a toast.
        callback = new BaseCallback<Void>(printerActivity) {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    onUnsuccessfulResponse(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NotNull Throwable t) {
                Toast.makeText(printerActivity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // Listeners and initial visibility are set before the first redraw. The switch listener is
        // attached before any checked change, so each later toggle sends a fan command.
        setupViews();

        displayTemperatureAndJob();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is bracketed by onStart and onStop, so events posted while the fragment is
        // stopped do not reach these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPrintCancellationConfirmed() {
        // Runs only after the user confirms the dialog that the btn_cancel case opened with this
        // fragment as its target.
        Job job = new Job();
        job.setCommand(Job.COMMAND_CANCEL);

        issueJobCommand(job);
    }

    @Override
    public void onTextChanged(int editTextLabel, String text) {
        // Re-enables the views that onClickInPrintingState disabled before opening the dialog.
        onShow(null);

        // The text must parse as an int. For example, "210" gives 210, which is then range-checked
        // by the matching handler.
        int newValue = Integer.valueOf(text);
        if (editTextLabel == R.string.extruder_target) {
            onExtruderTargetTemperatureChangeRequested(newValue);
        } else if (editTextLabel == R.string.bed_target){
            onBedTargetTemperatureChangeRequested(newValue);
        } else if(editTextLabel == R.string.set_feed_rate){
            onFeedRateChangeRequested(newValue);
        } else {
            onFlowRateChangeRequested(newValue);
        }
    }

    @OnClick(R.id.btn_printer_terminal)
    void navigateToTerminalActivity() {
        Intent terminalIntent = new Intent(printerActivity, TerminalActivity.class);
        // The whole printer is passed to the terminal screen as Gson JSON under BundleKey.PRINTER.
        terminalIntent.putExtra(BundleKey.PRINTER, new Gson().toJson(printer));
        startActivity(terminalIntent);
    }

    private void displayTemperatureAndJob() {
        // Nothing is drawn until the first current data is stored. When current is present, its
        // temperature is used without a null check.
        Current current = printer.getCurrent();
        if (current != null) {
            Temperature temperature = current.getTemperature();

            Tool0 tool0 = temperature.getTool0();
            // A missing tool0 shows 0/0 and leaves the extrude guard at 0.
            tool0ActualTemperature = tool0 == null ? 0 : tool0.getActual();
            double tool0TargetTemperature = tool0 == null ? 0 : tool0.getTarget();
            firstExtruderTemperatureLabel.setText(getString(R.string.temperature, tool0ActualTemperature, tool0TargetTemperature));
            // The bar uses the target as its maximum and the truncated actual value as progress.
            // For example, actual 180.6 with target 200 fills 180 of 200, and a target of 0 gives
            // a maximum of 0.
            progressBarExtruderTemp.setMax((int) tool0TargetTemperature);
            progressBarExtruderTemp.setProgress((int) tool0ActualTemperature);

            Tool1 tool1 = temperature.getTool1();
            int extruder2ContainerVisibility;
            int extruder1TextResourceId;
            // Without tool1, the second extruder row is hidden and the first row gets the plain
            // extruder title. With tool1, the row is shown and the first title becomes extruder_1.
            if (tool1 == null) {
                extruder2ContainerVisibility = View.GONE;
                extruder1TextResourceId = R.string.extruder;
            } else {
                extruder2ContainerVisibility = View.VISIBLE;
                extruder1TextResourceId = R.string.extruder_1;

                double tool1ActualTemperature = tool1.getActual();
                double tool1TargetTemperature = tool1.getTarget();
                secondExtruderTemperatureLabel.setText(getString(R.string.temperature, tool1ActualTemperature, tool1TargetTemperature));

                progressBarExtruder2Temp.setMax((int) tool1TargetTemperature);
                progressBarExtruder2Temp.setProgress((int) tool1ActualTemperature);
            }
            containerExtruder2.setVisibility(extruder2ContainerVisibility);
            firstExtruderTemperatureTitleLabel.setText(extruder1TextResourceId);

            Bed bed = temperature.getBed();
            // A missing bed leaves the bed label and bar at their previous values.
            if (bed != null) {
                tvBedTemp.setText(getString(R.string.temperature, bed.getActual(), bed.getTarget()));

                progressBarBedTemp.setMax(bed.getTarget().intValue());
                progressBarBedTemp.setProgress(bed.getActual().intValue());
            }

            com.renriro.model.http.Job job = current.getJob();
            if (job != null) {
                // A job that is present is assumed to carry a file.
                tvFileName.setText(job.getFile().getName());
            }

            Progress progress = current.getProgress();
            // Skipped until completion is known. The time left is multiplied by 1000 before
            // formatting, so 90 becomes 90000. Completion 42.7 is shown formatted and sets the bar
            // to 42.
            if (progress != null && progress.getCompletion() != null) {
                tvProgressPercentTime.setText(getString(R.string.format_progress_percent_time, AppMethods.formatDecimal(progress.getCompletion()), AppMethods.getDurationBreakdown(progress.getPrintTimeLeft() * 1000)));

                progressBar.setProgress(progress.getCompletion().intValue());
            }

        }
    }

    private void setupViews() {
        btnDistPt1.setOnClickListener(this);
        btnDist1.setOnClickListener(this);
        btnDist10.setOnClickListener(this);
        btnDist50.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnXAxis.setOnClickListener(this);
        btnYAxis.setOnClickListener(this);
        btnZAxis.setOnClickListener(this);
        btnExtruder.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSetExtruderTarget.setOnClickListener(this);
        btnSetBedTarget.setOnClickListener(this);
        btnSetFanSpeed.setOnClickListener(this);
        btnOffExtruderTarget.setOnClickListener(this);
        btnOffBedTarget.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        switchFanSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle sends either the turn-on or the turn-off command string as an
                // arbitrary command.
                if (isChecked) {
                    turnOnOffFan(getString(R.string.command_turnon_fan));
                } else {
                    turnOnOffFan(getString(R.string.command_turnoff_fan));
                }
            }
        });

        // The initial highlight and checked axis agree with the defaults of selectedDistance and
        // selectedAxis. setChecked does not fire the click listener, so no rotation starts here.
        selectDistPt1();

        btnXAxis.setChecked(true);

        // Runs before hideShowPrintingStateViews, which overrides the bed configuration visibility
        // only when the bed is heated.
        updateBedVisibility();

        State state = printer.getState();
        hideShowPrintingStateViews(state);

        Flags flags = state == null ? null : state.getFlags();
        boolean isPaused = flags != null && flags.isPaused();
        // Sets the label from the real flags, because the pause case in onClick decides between
        // pause and resume by comparing this text.
        btnPause.setText(isPaused ? R.string.resume : R.string.pause);
    }

    private void hideShowPrintingStateViews(State state) {
        Flags flags = state == null ? null : state.getFlags();
        boolean isPrintingOrPaused = flags != null && (flags.isPrinting() || flags.isPaused());

        // While printing or paused, the print, rate and terminal-button containers are shown and
        // the idle controls and temperature inputs are hidden. The idle state reverses this.
        containerPrinting.setVisibility(isPrintingOrPaused ? View.VISIBLE : View.GONE);
        containerRateButtons.setVisibility(isPrintingOrPaused ? View.VISIBLE : View.GONE);
        containerTerminalButtons.setVisibility(isPrintingOrPaused ? View.VISIBLE : View.GONE);

        containerPrinterControls.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
        // For a printer without a heated bed, the bed configuration is left alone and stays GONE
        // as set by updateBedVisibility.
        if (printerProfile.isHeatedBed()) {
            containerBedTempConf.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
        }
        containerExtruderTempConf.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
        tvPrinterTemps.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
        tvFanSpeed.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
        btnPrinterTerminal.setVisibility(isPrintingOrPaused ? View.GONE : View.VISIBLE);
    }

    private void updateBedVisibility() {
        boolean isHeatedBed = printerProfile.isHeatedBed();

        containerBedTempConf.setVisibility(isHeatedBed ? View.VISIBLE : View.GONE);
        wrapperBedTemp.setVisibility(isHeatedBed ? View.VISIBLE : View.GONE);
        // The views v1 and v2 take the opposite visibility to the bed views.
        v1.setVisibility(isHeatedBed ? View.GONE : View.VISIBLE);
        v2.setVisibility(isHeatedBed ? View.GONE : View.VISIBLE);
    }

    private void simulateProgress() {
        // Purely visual: the spinner runs 0 to 100 over 2000 ms whatever the request's outcome,
        // and the container turns invisible when the value reaches 100.
        containerProgress.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (int) valueAnimator.getAnimatedValue();
                progressHome.setProgress(currentValue);

                if (currentValue == 100) {
                    containerProgress.setVisibility(View.INVISIBLE);
                }
            }
        });

        animator.setDuration(2000);
        animator.start();
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Re-enables the five views that onClickInPrintingState may disable. onTextChanged calls
        // this directly with a null dialog, which the body ignores.
        firstExtruderTemperatureLabel.setEnabled(true);
        secondExtruderTemperatureLabel.setEnabled(true);
        tvBedTemp.setEnabled(true);
        btnSetFeedRate.setEnabled(true);
        btnSetFlowRate.setEnabled(true);
    }

    private void selectDistPt1() {
        // Text and underline get the same color. The other distance pairs are expected to have
        // been greyed by resetDistance first.
        int color = getResources().getColor(R.color.bg_menu);
        tvDistPt1.setTextColor(color);
        vDistPt1.setBackgroundColor(color);
    }

    private void resetDistance() {
        // Greys all four distance labels and underlines. Each distance case in onClick then
        // highlights one pair.
        tvDistPt1.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        vDistPt1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wifi));
        tvDist1.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        vDist1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wifi));
        tvDist10.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        vDist10.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wifi));
        tvDist50.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        vDist50.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wifi));
    }

    private void issuePrintHeadCommand(PrintHead printHead){
        // Every print head command, homing included, carries the same fixed speed string.
        printHead.setSpeed("3000");
        Call<Void> call = apiInterface.issuePrintHeadCommand(printer.getApiKey(), printHead);
        call.enqueue(callback);
    }

    private void issueToolCommand(Tool tool){
        Call<Void> call = apiInterface.issueToolCommand(printer.getApiKey(), tool);
        call.enqueue(callback);
    }

    private void issueToolCommand(int targetTemp){
        Tool tool = new Tool();
        // Only one tool gets a target: tool1 for the second extruder, else tool0. The off button
        // sends a target of 0.
        tool.setCommand(Tool.COMMAND_TARGET);
        Targets targets = new Targets();
        // The flag is set true only by a tap on the second extruder's label while printing. The
        // idle set and off buttons clear it, so requests from the idle screen always target tool0.
        if (secondExtruderTarget) {
            targets.setTool1(targetTemp);
        } else {
            targets.setTool0(targetTemp);
        }
        tool.setTargets(targets);
        issueToolCommand(tool);
    }

    private void issueBedCommand(int targetTemp){
        com.renriro.model.command.Bed bed = new com.renriro.model.command.Bed();
        bed.setCommand(com.renriro.model.command.Bed.COMMAND_TARGET);
        // The off button passes 0 here, the same path as any other target.
        bed.setTarget(targetTemp);
        Call<Void> call = apiInterface.issueBedCommand(printer.getApiKey(), bed);
        call.enqueue(callback);
    }

    private void issueArbitraryCommand(Arbitrary arbitrary){
        Call<Void> call = apiInterface.issueArbitraryCommand(printer.getApiKey(), arbitrary);
        call.enqueue(callback);
    }

    private void setFanSpeed(String speed){
        // The caller rejects values above 100. The percent is scaled to 0–255 before formatting
        // into the fan speed command string; for example, 50 gives 0.5 * 255 = 127.5.
        int numSpeed = Integer.parseInt(speed);
        Float fanSpeedValue =  (float) ((numSpeed * 0.01) * 255.0);
        Arbitrary arbitrary = new Arbitrary();
        String[] commands = {getString(R.string.command_fan_speed, fanSpeedValue)};
        arbitrary.setCommands(commands);
        // Logs the request body as JSON at error level under the tag "arbitrary" before sending
        // it.
        Log.e("arbitrary", new Gson().toJson(arbitrary));
        issueArbitraryCommand(arbitrary);
    }

    private void turnOnOffFan(String command){
        Arbitrary arbitrary = new Arbitrary();
        String[] commands = {command};
        arbitrary.setCommands(commands);
        Log.e("arbitrary", new Gson().toJson(arbitrary));
        issueArbitraryCommand(arbitrary);
    }

    private void issueFeedRateCommand(FeedRate feedRate){
        Call<Void> call = apiInterface.issueFeedRateCommand(printer.getApiKey(), feedRate);
        call.enqueue(callback);
    }

    private void issueFlowRateCommand(FlowRate flowRate){
        Call<Void> call = apiInterface.issueFlowRateCommand(printer.getApiKey(), flowRate);
        call.enqueue(callback);
    }

    private void issueJobCommand(Job job){
        Call<Void> call = apiInterface.issueJobCommand(printer.getApiKey(), job);
        call.enqueue(callback);
    }

    /**
     * Relabels the arrow captions for the selected axis, then rotates the arrow layout in 3° steps
     * every 10 ms when the layout sits at the start angle. Vertical starts at 0, horizontal at 90.
     */
    private void setOrientation(boolean isVertical){
        // The ternaries set captions first, and the switch then overwrites them for y, z and e.
        // Only "x" keeps the down and up captions from the ternaries.
        tvDown.setText(selectedAxis.equals("y") ? getString(R.string.back) : getString(R.string.down));
        tvUp.setText(selectedAxis.equals("y") ? getString(R.string.front) : getString(R.string.up));
        switch (selectedAxis){
            case "y":
                tvUp.setText(getString(R.string.back));
                tvDown.setText(getString(R.string.front));
                break;
            case "z":
                tvUp.setText(getString(R.string.up));
                tvDown.setText(getString(R.string.down));
                break;
            case "e":
                tvUp.setText(getString(R.string.retract));
                tvDown.setText(getString(R.string.extrude));
                break;
        }
        // A one-element array, so the anonymous runnable can advance the angle across its reposts.
        int[] angle = {isVertical ? 0 : 90};
        // No rotation runs unless the layout is at the start angle. For example, after y the
        // layout ends at 90, so a later z (start 0) only changes captions, while a later x (start
        // 90) animates down to 0.
        if(angle[0] == rotateLayout.getAngle()){
            // All four captions are hidden during the turn. At the end only up and down return for
            // vertical, and only left and right for horizontal.
            tvLeft.setVisibility(View.INVISIBLE);
            tvRight.setVisibility(View.INVISIBLE);
            tvDown.setVisibility(View.INVISIBLE);
            tvUp.setVisibility(View.INVISIBLE);
            int angleStep = isVertical ? 3 : -3;

            mHandler = new Handler();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Vertical applies 3, 6, …, 90 over 30 ticks; the tick that reaches 93 stops
                    // without applying it. Horizontal mirrors this from 87 down to 0.
                    angle[0] += angleStep;

                    if (isVertical && angle[0] > 90) {
                        // The loop ends simply because this runnable is no longer reposted.
                        mHandler.removeCallbacks(this);

                        tvDown.setVisibility(View.VISIBLE);
                        tvUp.setVisibility(View.VISIBLE);
                    } else if (!isVertical && angle[0] < 0) {
                        mHandler.removeCallbacks(this);

                        tvLeft.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.VISIBLE);
                    } else {
                        rotateLayout.setAngle(angle[0]);

                        mHandler.postDelayed(this, 10);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onClick(View view) {
        // A new PrintHead is built on every click, but only the home and arrow cases use it.
        PrintHead printHead = new PrintHead();
        switch (view.getId()) {
            case R.id.btn_distpt1:
                resetDistance();
                selectDistPt1();
                selectedDistance = 0.1;
                break;
            case R.id.btn_dist1:
                resetDistance();
                tvDist1.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                vDist1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                selectedDistance = 1;
                break;
            case R.id.btn_dist10:
                resetDistance();
                tvDist10.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                vDist10.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                selectedDistance = 10;
                break;
            case R.id.btn_dist50:
                resetDistance();
                tvDist50.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                vDist50.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_menu));
                selectedDistance = 50;
                break;
            case R.id.btn_home:
                printHead.setCommand(PrintHead.COMMAND_HOME);

                // Homes all three axes, then shows the spinner.
                printHead.setAxes(new String[] {"x", "y", "z"});
                issuePrintHeadCommand(printHead);

                simulateProgress();
                break;
            case R.id.btn_x_axis:
                selectedAxis = "x";
                setOrientation(false);
                break;
            case R.id.btn_y_axis:
                selectedAxis = "y";
                setOrientation(true);
                break;
            case R.id.btn_z_axis:
                selectedAxis = "z";
                setOrientation(true);
                break;
            case R.id.btn_extruder:
                selectedAxis = "e";
                setOrientation(true);
                break;
            case R.id.iv_btn_left:
                printHead.setCommand(PrintHead.COMMAND_JOG);
                switch (selectedAxis) {
                    case "x":
                        // An inverted axis flips the sign. Left normally sends minus the distance,
                        // so 10 on a non-inverted x sends x = -10, and on an inverted x sends +10.
                        // The right arrow mirrors this.
                        printHead.setX(printerProfile.getAxes().getX().isInverted() ? selectedDistance : -selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "y":
                        printHead.setY(printerProfile.getAxes().getY().isInverted() ? selectedDistance : -selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "z":
                        printHead.setZ(printerProfile.getAxes().getZ().isInverted() ? selectedDistance : -selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "e":
                        // Extruding is refused while tool0's actual temperature is below 175, and
                        // the early return also skips the spinner. Left extrudes plus the
                        // distance; right sends minus the distance.
                        if (tool0ActualTemperature < 175) {
                            printerActivity.alert(getString(R.string.extruder_not_hot_enough));
                            return;
                        }
                        Tool tool = new Tool();
                        tool.setCommand(Tool.COMMAND_EXTRUDE);
                        tool.setAmount(selectedDistance);
                        issueToolCommand(tool);
                        break;
                }
                simulateProgress();
                break;
            case R.id.iv_btn_right:
                printHead.setCommand(PrintHead.COMMAND_JOG);
                switch (selectedAxis) {
                    case "x":
                        printHead.setX(printerProfile.getAxes().getX().isInverted() ? -selectedDistance : selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "y":
                        printHead.setY(printerProfile.getAxes().getY().isInverted() ? -selectedDistance : selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "z":
                        printHead.setZ(printerProfile.getAxes().getZ().isInverted() ? -selectedDistance : selectedDistance);
                        issuePrintHeadCommand(printHead);
                        break;
                    case "e":
                        if (tool0ActualTemperature < 175) {
                            printerActivity.alert(getString(R.string.extruder_not_hot_enough));
                            return;
                        }
                        Tool tool = new Tool();
                        tool.setCommand(Tool.COMMAND_EXTRUDE);
                        tool.setAmount(-selectedDistance);
                        issueToolCommand(tool);
                        break;
                }
                simulateProgress();
                break;
            case R.id.btn_pause:
                Job jobPause = new Job();
                jobPause.setCommand(Job.COMMAND_PAUSE);
                // Pause or resume is chosen by the current button text. The label flips at once,
                // before the request's result is known.
                if (btnPause.getText().equals(getString(R.string.pause))) {
                    jobPause.setAction(Job.ACTION_PAUSE);
                    btnPause.setText(getString(R.string.resume));
                } else {
                    jobPause.setAction(Job.ACTION_RESUME);
                    btnPause.setText(getString(R.string.pause));
                }

                issueJobCommand(jobPause);
                break;
            case R.id.btn_cancel:
                PrintCancellationConfirmingDialog printCancellationConfirmingDialog = new PrintCancellationConfirmingDialog();
                // The target fragment lets the dialog reach onPrintCancellationConfirmed on this
                // fragment.
                printCancellationConfirmingDialog.setTargetFragment(this, 0);
                printCancellationConfirmingDialog.show(getFragmentManager(), null);
                break;
            case R.id.btn_set_extruder_target:
                // Clears the second-extruder flag so this request targets tool0. Empty input is
                // ignored; otherwise the text must parse as an int.
                secondExtruderTarget = false;
                String extruderTargetString = edtExtruderTarget.getText().toString();
                if (!extruderTargetString.isEmpty()) {
                    int numericTemp = Integer.parseInt(extruderTargetString);
                    onExtruderTargetTemperatureChangeRequested(numericTemp);
                }
                break;
            case R.id.btn_set_bed_target:
                String bedTargetString = edtBedTarget.getText().toString();
                if (!bedTargetString.isEmpty()) {
                    int numericTemp = Integer.parseInt(bedTargetString);
                    onBedTargetTemperatureChangeRequested(numericTemp);
                }
                break;
            case R.id.btn_off_extruder_target:
                secondExtruderTarget = false;
                // Sends a target of 0 to tool0.
                issueToolCommand(0);
                break;
            case R.id.btn_off_bed_target:
                issueBedCommand(0);
                break;
            case R.id.btn_set_fan_speed:
                String fanSpeed = edtFanSpeed.getText().toString();
                if(!fanSpeed.isEmpty()){
                    // Percentages above 100 raise an alert; anything else is sent.
                    if(Integer.parseInt(fanSpeed) > 100){
                        printerActivity.alert(getString(R.string.fan_speed_range));
                    } else {
                        setFanSpeed(fanSpeed);
                    }
                }
                break;
        }

    }

    private void onBedTargetTemperatureChangeRequested(int newTargetTemperature) {
        // The limit is inclusive: a value equal to MaximumTemperature.BED is sent, and anything
        // above it raises the range alert.
        if (newTargetTemperature > MaximumTemperature.BED) {
            printerActivity.alert(getString(R.string.bed_temp_range));
        } else {
            issueBedCommand(newTargetTemperature);
        }
    }

    private void onFeedRateChangeRequested(int newFeedRate) {
        // Accepts 50–200 inclusive. For example, 49 or 201 raises the alert with both bounds,
        // while 100 is sent as the factor.
        int minimumFeedRate = 50;
        int maximumFeedRate = 200;

        if (newFeedRate < minimumFeedRate || newFeedRate > maximumFeedRate) {
            printerActivity.alert(getString(R.string.feed_rate_range, minimumFeedRate, maximumFeedRate));
        } else {
            FeedRate feedRate = new FeedRate();
            feedRate.setCommand(FeedRate.COMMAND_FEEDRATE);
            feedRate.setFactor(newFeedRate);

            issueFeedRateCommand(feedRate);
        }
    }

    private void onExtruderTargetTemperatureChangeRequested(int newTargetTemperature) {
        int maximumTemperature = MaximumTemperature.EXTRUDER;
        // Inclusive upper bound. The maximum is formatted into the alert text.
        if (newTargetTemperature > maximumTemperature) {
            printerActivity.alert(String.format(getString(R.string.extruder_temp_range), maximumTemperature));
        } else {
            issueToolCommand(newTargetTemperature);
        }
    }

    private void onFlowRateChangeRequested(int newFlowRate) {
        // Accepts 75–100 inclusive. For example, 74 raises the alert, while 90 is sent as the
        // factor.
        int minimumFlowRate = 75;
        int maximumFlowRate = 100;

        if (newFlowRate < minimumFlowRate || newFlowRate > maximumFlowRate) {
            printerActivity.alert(getString(R.string.flow_rate_range, minimumFlowRate, maximumFlowRate));
        } else {
            FlowRate flowRate = new FlowRate();
            flowRate.setCommand(FlowRate.COMMAND_FLOWRATE);
            flowRate.setFactor(newFlowRate);

            issueFlowRateCommand(flowRate);
        }
    }

    @OnClick({R.id.tv_bed_temp, R.id.tv_extruder_1_temp, R.id.tv_extruder_2_temp, R.id.btn_set_feed_rate, R.id.btn_set_flow_rate})
    void onClickInPrintingState(View clickedView) {
        State state = printer.getState();
        Flags flags = state == null ? null : state.getFlags();
        boolean isPrintingOrPaused = flags != null && (flags.isPrinting() || flags.isPaused());

        // Outside printing or paused the tap does nothing, because these views belong to the
        // in-print layout.
        if(isPrintingOrPaused) {
            // Disabling the view stops repeat taps from stacking dialogs. onShow re-enables it
            // when onTextChanged runs.
            clickedView.setEnabled(false);

            int editTextLabel;
            int clickedViewId = clickedView.getId();
            // Set here and read later by issueToolCommand(int) when the entered value comes back
            // through onTextChanged. It is true only for the second extruder's label.
            secondExtruderTarget = clickedViewId == R.id.tv_extruder_2_temp;
            if (clickedViewId == R.id.tv_bed_temp) {
                editTextLabel = R.string.bed_target;
            } else if (clickedViewId == R.id.tv_extruder_1_temp || clickedViewId == R.id.tv_extruder_2_temp) {
                editTextLabel = R.string.extruder_target;
            } else if (clickedViewId == R.id.btn_set_feed_rate){
                editTextLabel = R.string.set_feed_rate;
            } else {
                editTextLabel = R.string.set_flow_rate;
            }

            Bundle bundle = new Bundle();
            // The string id stored under BundleKey.TITLE is also the value onTextChanged
            // dispatches on.
            bundle.putInt(BundleKey.TITLE, editTextLabel);

            EditTextDialog editTextDialog = new EditTextDialog();
            editTextDialog.setArguments(bundle);
            editTextDialog.setTargetFragment(this, 0);
            editTextDialog.show(getFragmentManager(), null);
        }
    }
}
