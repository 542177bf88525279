/*
 * Drives one screen that takes a file for a printer and either shows its G-code print data or
 * collects slicing settings, then uploads the file and/or sends a print command over the printer's
 * REST API. The intent carries the printer as JSON plus either a file description (optionally with
 * a local disc file) or a data Uri to an archive; the archive is unpacked on a loader and its
 * first .obj entry becomes the file. displaySettings picks the G-code or slicing branch by
 * extension; the slicing branch loads profiles, auto-selects the first, and fills the inputs from
 * its cached details. The fields localFile, file, printQuality and infillDensity are shared
 * between the UI callbacks, the Retrofit callbacks and three loaders, and EventBus state events
 * keep the send button in step with the printer.
 */
package com.renriro.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.renriro.R;
import com.renriro.concurrent.BaseLoader;
import com.renriro.concurrent.BaseLoaderCallbacks;
import com.renriro.constant.BundleKey;
import com.renriro.constant.FileExtension;
import com.renriro.constant.InfillDensity;
import com.renriro.constant.JSONObjectKey;
import com.renriro.constant.MaximumTemperature;
import com.renriro.constant.PrintQuality;
import com.renriro.constant.PrinterCommandName;
import com.renriro.helper.file.FolderRemover;
import com.renriro.helper.text.PrintDataExtractor;
import com.renriro.model.DetailedSlicingProfile;
import com.renriro.model.DetailedSlicingProfileHolder;
import com.renriro.model.File;
import com.renriro.model.Printer;
import com.renriro.model.SlicingProfile;
import com.renriro.model.command.PrintCommand;
import com.renriro.model.command.SliceCommand;
import com.renriro.model.event.StateEvent;
import com.renriro.model.file.Filament;
import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;
import com.renriro.model.printer.Flags;
import com.renriro.model.printer.State;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;
import com.renriro.util.IOUtils;
import com.renriro.view.dialog.SlicingProfileSelectingDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.rauschig.jarchivelib.ArchiveEntry;
import org.rauschig.jarchivelib.ArchiveStream;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the dialog listener so a profile chosen in SlicingProfileSelectingDialog comes back
 * through onSlicingProfileSelected, the same path used to auto-select the first profile.
 */
public class GCodeSettingsActivity extends BaseActivity implements SlicingProfileSelectingDialog.OnSlicingProfileSelectedListener {

    @BindView(R.id.sendPrintCommandButton)
    Button sendPrintCommandButton;
    @BindView(R.id.uploadFileButton)
    Button uploadFileButton;
    @BindView(R.id.extruderTemperatureInput)
    EditText extruderTemperatureInput;
    @BindView(R.id.bedTemperatureInput)
    EditText bedTemperatureInput;
    @BindView(R.id.printQualityOptions)
    ViewGroup printQualityOptions;
    @BindView(R.id.infillDensityOptions)
    ViewGroup infillDensityOptions;
    @BindView(R.id.printWithRaftsSwitcher)
    SwitchCompat printWithRaftsSwitcher;
    @BindView(R.id.printWithSupportsSwitcher)
    SwitchCompat printWithSupportsSwitcher;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.headerLabel)
    TextView headerLabel;
    @BindView(R.id.subHeaderLabel)
    TextView subHeaderLabel;
    @BindView(R.id.slicingProfileNameLabel)
    TextView slicingProfileNameLabel;
    @BindView(R.id.tv_date_uploaded)
    TextView tvDateUploaded;
    @BindView(R.id.tv_layer_height)
    TextView tvLayerHeight;
    @BindView(R.id.tv_infill)
    TextView tvInfill;
    @BindView(R.id.tv_layers)
    TextView tvLayers;
    @BindView(R.id.tv_estimated_print_time)
    TextView tvEstimatedPrintTime;
    @BindView(R.id.tv_estimated_filament)
    TextView tvFilament;

    private LoaderManager loaderManager;
    private RestClient.ApiInterface apiInterface;
    /**
     * Cache of full profile details keyed by profile key; an entry is added only after a
     * successful fetch, so selecting that profile again skips the network call, while a failed
     * fetch is retried on the next selection.
     */
    private Map<String, DetailedSlicingProfile> detailedSlicingProfiles = new HashMap<>();
    /**
     * Currently selected profile; while it is null, sendPrintCommand builds no command for a
     * non-G-code file.
     */
    private SlicingProfile slicingProfile;
    private Printer printer;
    /**
     * Non-null when the screen was opened with an archive Uri instead of a file description.
     */
    private Uri data;
    private File file;
    /**
     * Local file on disk paired with whether it has been uploaded yet; null when the file already
     * lives on the printer, which selects the direct command path in sendPrintCommand.
     */
    private Pair<java.io.File, Boolean> localFile;
    /**
     * Set from the file extension in displaySettings and read by sendPrintCommand to choose
     * between a select command and a slice command.
     */
    private boolean gcodeFile;
    /**
     * Filled from the profiles response; it is created as an ArrayList so the cast when putting it
     * into the dialog bundle holds.
     */
    private List<SlicingProfile> slicingProfiles;

    /**
     * Each loader needs its own id; resolveProgressBarVisibility looks up only the upload id.
     */
    private final int FILE_UPLOADING_LOADER_ID = 0;
    private final int UNZIPPING_LOADER_ID = 1;
    private final int PRINT_DATA_EXTRACTING_LOADER_ID = 2;
    /**
     * One shared instance, so the print flag it keeps survives repeated initFileUploadingLoader
     * calls while the same upload runs.
     */
    private final FileUploadingLoaderListener fileUploadingLoaderListener = new FileUploadingLoaderListener();

    /**
     * Defaults shown until a detailed profile or a tap on an option icon replaces them.
     */
    private PrintQuality printQuality = PrintQuality.LOW;
    private InfillDensity infillDensity = InfillDensity.NONE;

    // Pairs of (unselected, selected) icons, indexed by enum ordinal
    private List<Pair<Integer, Integer>> infillDensityOptionsDrawables;
    private List<Pair<Integer, Integer>> printQualityOptionsDrawables;

    /**
     * Both lists are read by enum ordinal, so entry i must belong to the constant with ordinal i,
     * with the unselected icon first and the selected icon second.
     */
    public GCodeSettingsActivity() {
        infillDensityOptionsDrawables = new ArrayList<>();
        infillDensityOptionsDrawables.add(new Pair<>(R.drawable.slice_infill_none_off, R.drawable.slice_infill_none_on));
        infillDensityOptionsDrawables.add(new Pair<>(R.drawable.slice_infill_light_off, R.drawable.slice_infill_light_on));
        infillDensityOptionsDrawables.add(new Pair<>(R.drawable.slice_infill_mid_off, R.drawable.slice_infill_mid_on));
        infillDensityOptionsDrawables.add(new Pair<>(R.drawable.slice_infill_heavy_off, R.drawable.slice_infill_heavy_on));
        printQualityOptionsDrawables = new ArrayList<>();
        printQualityOptionsDrawables.add(new Pair<>(R.drawable.slice_quality_low_off, R.drawable.slice_quality_low_on));
        printQualityOptionsDrawables.add(new Pair<>(R.drawable.slice_quality_mid_off, R.drawable.slice_quality_mid_on));
        printQualityOptionsDrawables.add(new Pair<>(R.drawable.slice_quality_high_off, R.drawable.slice_quality_high_on));
        printQualityOptionsDrawables.add(new Pair<>(R.drawable.slice_quality_best_off, R.drawable.slice_quality_best_on));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_gcode_settings;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        loaderManager = getSupportLoaderManager();

        Gson gson = new Gson();
        Intent intent = getIntent();
        data = intent.getData();
        String printerJson = intent.getStringExtra(BundleKey.PRINTER);
        // The printer must be present in the intent; its IP address picks the API client and its
        // API key signs every request.
        printer = gson.fromJson(printerJson, Printer.class);
        RestClient restClient = new RestClient();
        apiInterface = restClient.getClient(this, printer.getIpAddress());

        // Without a Uri the file description comes from the intent and the screen can render at
        // once; with a Uri, rendering waits for the unzipping loader.
        if (data == null) {
            String fileJson = intent.getStringExtra(BundleKey.FILE);
            this.file = gson.fromJson(fileJson, File.class);
            java.io.File discFile = (java.io.File) intent.getSerializableExtra(BundleKey.DISC_FILE);
            // A disc file means the file is not on the printer yet, hence the false upload flag.
            if (discFile != null) {
                localFile = new Pair<>(discFile, false);
                // The path is set to the bare name because the upload sends the file under that
                // name to the "local" location, which is where the later print command looks for
                // it.
                this.file.setPath(this.file.getName());
            }
            displaySettings();
        } else {
            loaderManager.initLoader(UNZIPPING_LOADER_ID, null, new UnzippingLoaderListener());
        }

        // These run before any loader finishes; the progress bar shows only if an upload loader
        // with the fixed id already exists.
        resolveSendToPrinterButtonAppearance();
        resolveUploadButtonAppearance();
        resolveProgressBarVisibility();
    }

    private void displaySettings() {
        int headerLabelText;
        int subHeaderLabelText;
        int containerId;
        String name = this.file.getName().toLowerCase();
        // The name is lower-cased first, so the extension test ignores case, e.g. "PART.GCODE"
        // counts as G-code.
        gcodeFile = name.endsWith(FileExtension.GCODE) || name.endsWith(FileExtension.GCO);
        if (gcodeFile) {
            headerLabelText = R.string.gcode_settings_for;
            subHeaderLabelText = R.string.gcode_settings;
            containerId = R.id.printDataHolder;
            tvDateUploaded.setText(AppMethods.formatDate(this.file.getDate()));
            // A file already on the printer carries its analysis in the model; a local G-code file
            // must be parsed in the background first.
            if (localFile == null) {
                displayPrintData(this.file.getGcodeAnalysis(), this.file.getRoboData());
            } else {
                loaderManager.initLoader(PRINT_DATA_EXTRACTING_LOADER_ID, null, new PrintDataExtractingLoaderListener());
            }
        } else {
            headerLabelText = R.string.slice_settings_for_template;
            subHeaderLabelText = R.string.slice_settings;
            containerId = R.id.sliceSettingsHolder;
            resolveSlicingOptionsNamesAndValues();
            resolveSlicingOptionsDrawables(printQualityOptions, PrintQuality.values(),
                    printQuality, printQualityOptionsDrawables);
            resolveSlicingOptionsDrawables(infillDensityOptions, InfillDensity.values(),
                    infillDensity, infillDensityOptionsDrawables);

            // One listener serves both option rows: each icon's tag is its enum constant, and a
            // failed cast to PrintQuality means the tap came from the infill row.
            View.OnClickListener optionIconClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Enum option = (Enum) view.getTag();
                    try {
                        printQuality = (PrintQuality) option;
                        resolveSlicingOptionsDrawables(printQualityOptions,
                                PrintQuality.values(), printQuality, printQualityOptionsDrawables);
                    } catch (ClassCastException e) {
                        infillDensity = (InfillDensity) option;
                        resolveSlicingOptionsDrawables(infillDensityOptions,
                                InfillDensity.values(), infillDensity, infillDensityOptionsDrawables);
                    }
                }
            };
            setClickListenerAndTag(printQualityOptions, PrintQuality.values(), optionIconClickListener);
            setClickListenerAndTag(infillDensityOptions, InfillDensity.values(), optionIconClickListener);

            // Slicing profiles are requested asynchronously; the header and container below are
            // set up right away without waiting for the response.
            Call<ResponseBody> call = apiInterface.retrieveSlicingProfiles(printer.getApiKey());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        slicingProfiles = new ArrayList<>();
                        ResponseBody responseBody = response.body();
                        // The whole body is read into a string and parsed as one JSON object whose
                        // keys are profile keys and whose values hold the display names.
                        String s = IOUtils.toString(responseBody.byteStream());
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                SlicingProfile slicingProfile = new SlicingProfile();
                                String key = iterator.next();
                                JSONObject value = jsonObject.getJSONObject(key);
                                slicingProfile.setDisplayName(value.getString(JSONObjectKey.DISPLAY_NAME));
                                slicingProfile.setKey(key);
                                slicingProfiles.add(slicingProfile);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The profile row becomes tappable only after a successful response, so
                        // the dialog never opens without a profile list.
                        View holder = (View) slicingProfileNameLabel.getParent();
                        holder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(BundleKey.SLICING_PROFILES, (ArrayList<SlicingProfile>) slicingProfiles);
                                SlicingProfileSelectingDialog dialog = new SlicingProfileSelectingDialog();
                                dialog.setArguments(bundle);
                                dialog.show(getSupportFragmentManager(), null);
                            }
                        });
                        // Selecting the first profile fills the temperature, raft, support,
                        // quality and infill controls without user action; an empty list leaves
                        // the defaults.
                        if (!slicingProfiles.isEmpty()) {
                            onSlicingProfileSelected(slicingProfiles.get(0));
                        }
                    } else {
                        // A non-success status is routed through onFailure so it gets the same
                        // toast as a network error.
                        onFailure(call, new Exception("Failed to retrieve slicing profiles"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(GCodeSettingsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        // The name shown here is the lower-cased one computed above.
        headerLabel.setText(getString(headerLabelText, name));
        subHeaderLabel.setText(subHeaderLabelText);
        View holder = findViewById(containerId);
        holder.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen name at once, then applies the profile details either from the cache or
     * after fetching them.
     */
    @Override
    public void onSlicingProfileSelected(SlicingProfile slicingProfile) {
        this.slicingProfile = slicingProfile;
        final String slicingProfileKey = slicingProfile.getKey();
        slicingProfileNameLabel.setText(slicingProfile.getDisplayName());
        DetailedSlicingProfile detailedSlicingProfile = detailedSlicingProfiles.get(slicingProfileKey);
        if (detailedSlicingProfile == null) {
            Call<DetailedSlicingProfileHolder> call = apiInterface.retrieveSlicingProfile(printer.getApiKey(), slicingProfileKey);
            call.enqueue(new Callback<DetailedSlicingProfileHolder>() {
                @Override
                public void onResponse(Call<DetailedSlicingProfileHolder> call, Response<DetailedSlicingProfileHolder> response) {
                    if (response.isSuccessful()) {
                        DetailedSlicingProfileHolder detailedSlicingProfileHolder = response.body();
                        DetailedSlicingProfile detailedSlicingProfile = detailedSlicingProfileHolder.getDetailedSlicingProfile();
                        // Details are applied to the UI before they are cached; a non-success
                        // response does neither and shows no message.
                        onDetailedSlicingProfileAvailable(detailedSlicingProfile);
                        detailedSlicingProfiles.put(slicingProfileKey, detailedSlicingProfile);
                    }
                }

                @Override
                public void onFailure(Call<DetailedSlicingProfileHolder> call, Throwable t) {
                    Toast.makeText(GCodeSettingsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            onDetailedSlicingProfileAvailable(detailedSlicingProfile);
        }
    }

    /**
     * Registered only while visible, so state events sent while the screen is stopped are not
     * delivered here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.uploadFileButton, R.id.sendPrintCommandButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uploadFileButton:
                initFileUploadingLoader(false);
                break;
            case R.id.sendPrintCommandButton:
                sendPrintCommand();
                break;
        }
    }

    /**
     * When a local file has not been uploaded yet, this starts the upload with the print flag set;
     * once the upload succeeds the loader calls back here with the flag true and the command
     * branch runs.
     */
    private void sendPrintCommand() {
        if (localFile == null || localFile.second) {
            PrintCommand printCommand = null;
            Call<Void> call = null;
            // G-code is printed by selecting the file on the printer; any other file is sliced
            // with the chosen profile and settings.
            if (gcodeFile) {
                printCommand = new PrintCommand();
                printCommand.setCommandName(PrinterCommandName.SELECT);
                call = apiInterface.issuePrintCommand(printer.getApiKey(),
                        file.getOrigin(), file.getPath(), printCommand);
            } else if (slicingProfile != null) {
                // Supports and raft are sent as text values chosen only by the two switches.
                String support = "None";
                if (printWithSupportsSwitcher.isChecked()) {
                    support = "Touching buildplate";
                }
                String raft = "None";
                if (printWithRaftsSwitcher.isChecked()) {
                    raft = "Raft";
                }
                String extruderTemp = extruderTemperatureInput.getText().toString().trim();
                String bedTemp = bedTemperatureInput.getText().toString().trim();
                // Empty fields are reported one at a time, extruder first.
                if (extruderTemp.isEmpty()) {
                    alert(getString(R.string.extruder_temperature_field_cannot_be_empty));
                } else if (bedTemp.isEmpty()) {
                    alert(getString(R.string.bed_temperature_field_cannot_be_empty));
                } else {
                    String error = null;
                    // Only an upper bound is checked for each temperature.
                    int extruderTemperature = Integer.valueOf(extruderTemp);
                    if (extruderTemperature > MaximumTemperature.EXTRUDER) {
                        error = getString(R.string.extruder_temp_range, MaximumTemperature.EXTRUDER);
                    }
                    int bedTemperature = Integer.valueOf(bedTemp);
                    // Both range errors can appear together: with both temperatures too high the
                    // message is the extruder text, a newline, then the bed text.
                    if (bedTemperature > MaximumTemperature.BED) {
                        if (error == null) {
                            error = "";
                        } else {
                            error += "\n";
                        }
                        error += getString(R.string.bed_temp_range);
                    }
                    if (error == null) {
                        SliceCommand sliceCommand = new SliceCommand();
                        sliceCommand.setCommandName(PrinterCommandName.SLICE);
                        sliceCommand.setSlicer("cura");
                        sliceCommand.setLayerHeight(printQuality.getLayerHeight());
                        sliceCommand.setProfile(slicingProfile.getKey());
                        // The temperature goes to the first tool only; the other three entries are
                        // sent as 0.
                        sliceCommand.setExtruderTemperature(new int[]{extruderTemperature, 0, 0, 0});
                        sliceCommand.setBedTemperature(bedTemperature);
                        sliceCommand.setSupport(support);
                        sliceCommand.setRaft(raft);
                        // The slice uses the layer height and fill percentage of the options
                        // currently selected, whether they came from the profile or from taps.
                        sliceCommand.setFillDensity(infillDensity.getPercentage());
                        printCommand = sliceCommand;
                        call = apiInterface.issuePrintCommand(printer.getApiKey(),
                                file.getOrigin(), file.getPath(), sliceCommand);
                    } else {
                        alert(error);
                    }
                }
            }
            // printCommand stays null when validation failed or no profile is selected, so nothing
            // is sent and the button stays as it was.
            if (printCommand != null) {
                // The print flag is set on the same object that was passed into the call.
                printCommand.setPrint(true);
                // The button stays disabled and the progress bar shown until the request ends, so
                // a second tap cannot send a second command.
                sendPrintCommandButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        if (response.isSuccessful()) {
                            setResultAndFinish();
                        } else {
                            onFailure(call, new Exception(response.message()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                        // A socket timeout is taken as the printer having accepted the command, so
                        // the screen closes with RESULT_OK just as on success.
                        if (isPrinterUnresponsiveBecauseFileUpload(throwable)) {
                            setResultAndFinish();
                        } else {
                            sendPrintCommandButton.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(GCodeSettingsActivity.this,
                                    throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            initFileUploadingLoader(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateEvent event) {
        // Events for other printers are ignored; matching is by IP address.
        if (event.getPrinterIpAddress().equals(printer.getIpAddress())) {
            printer.setState(event.getState());
            // While a print command or an upload is pending, the button stays as it is.
            if (progressBar.getVisibility() != View.VISIBLE) {
                resolveSendToPrinterButtonAppearance();
            }
        }
    }

    /**
     * RESULT_OK tells the caller the upload or print went through before the screen closes.
     */
    private void setResultAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    private void initFileUploadingLoader(boolean print) {
        // A non-null bundle only signals "print after upload". initLoader returns an already
        // running loader with this id instead of starting a second upload, so a repeated tap does
        // not upload twice. A print asked for while it runs is kept for when it finishes.
        fileUploadingLoaderListener.print |= print;
        loaderManager.initLoader(FILE_UPLOADING_LOADER_ID, print ? new Bundle() : null, fileUploadingLoaderListener);
        // Shows the progress bar, since a loader with the upload id now exists.
        resolveProgressBarVisibility();
    }

    /**
     * Only a socket timeout counts; every other error is treated as a real failure.
     */
    private boolean isPrinterUnresponsiveBecauseFileUpload(Throwable throwable) {
        return throwable instanceof SocketTimeoutException;
    }

    /**
     * Copies a profile's details into the inputs; the extruder field takes the first entry of the
     * profile's extruder temperatures.
     */
    private void onDetailedSlicingProfileAvailable(DetailedSlicingProfile detailedSlicingProfile) {
        String[] extruderTemperatures = detailedSlicingProfile.getExtruderTemperatures();
        extruderTemperatureInput.setText(extruderTemperatures[0]);
        bedTemperatureInput.setText("" + detailedSlicingProfile.getBedTemperature());
        String none = "none";
        // A switch is on for any raft or support value except the exact lower-case "none".
        printWithRaftsSwitcher.setChecked(!detailedSlicingProfile.getRaft().equals(none));
        printWithSupportsSwitcher.setChecked(!detailedSlicingProfile.getSupport().equals(none));

        // Buckets are tested from BEST's layer height upward: a height up to BEST's is BEST, above
        // it and up to HIGH's is HIGH, above that and up to MID's is MID, and anything larger
        // falls to LOW.
        if (detailedSlicingProfile.getPrintQuality() <= PrintQuality.BEST.getLayerHeight()) {
            printQuality = PrintQuality.BEST;
        } else if (detailedSlicingProfile.getPrintQuality() > PrintQuality.BEST.getLayerHeight() &&
                detailedSlicingProfile.getPrintQuality() <= PrintQuality.HIGH.getLayerHeight()) {
            printQuality = PrintQuality.HIGH;
        } else if (detailedSlicingProfile.getPrintQuality() > PrintQuality.HIGH.getLayerHeight() &&
                detailedSlicingProfile.getPrintQuality() <= PrintQuality.MID.getLayerHeight()) {
            printQuality = PrintQuality.MID;
        } else {
            printQuality = PrintQuality.LOW;
        }

        // Buckets are tested from HEAVY's percentage downward: at least HEAVY is HEAVY, then MID,
        // then LIGHT, and anything below LIGHT's percentage becomes NONE.
        if (detailedSlicingProfile.getInfillDensity() >= InfillDensity.HEAVY.getPercentage()) {
            infillDensity = InfillDensity.HEAVY;
        } else if (detailedSlicingProfile.getInfillDensity() < InfillDensity.HEAVY.getPercentage() &&
                detailedSlicingProfile.getInfillDensity() >= InfillDensity.MID.getPercentage()) {
            infillDensity = InfillDensity.MID;
        } else if (detailedSlicingProfile.getInfillDensity() < InfillDensity.MID.getPercentage() &&
                detailedSlicingProfile.getInfillDensity() >= InfillDensity.LIGHT.getPercentage()) {
            infillDensity = InfillDensity.LIGHT;
        } else {
            infillDensity = InfillDensity.NONE;
        }

        // The icons are redrawn so the buckets chosen above show as selected.
        resolveSlicingOptionsDrawables(printQualityOptions, PrintQuality.values(),
                printQuality, printQualityOptionsDrawables);
        resolveSlicingOptionsDrawables(infillDensityOptions, InfillDensity.values(),
                infillDensity, infillDensityOptionsDrawables);
    }

    /**
     * Hides the row that holds the given label and also the sibling just before that row in its
     * container, so the row must not be the container's first child.
     */
    private void makeParentInvisible(View textView) {
        View parent = (View) textView.getParent();
        parent.setVisibility(View.GONE);
        ViewGroup parentHolder = (ViewGroup) parent.getParent();
        int index = parentHolder.indexOfChild(parent) - 1;
        View verticalDelimiter = parentHolder.getChildAt(index);
        verticalDelimiter.setVisibility(View.GONE);
    }

    /**
     * Either argument may be null; a null RoboData hides its three rows, and a null analysis
     * leaves the time and filament rows unchanged.
     */
    private void displayPrintData(GcodeAnalysis gcodeAnalysis, RoboData roboData) {
        if (roboData == null) {
            makeParentInvisible(tvLayerHeight);
            makeParentInvisible(tvInfill);
            makeParentInvisible(tvLayers);
        } else {
            String roboDataField = roboData.getLayerHeight();
            // A field equal to RoboData.noValue hides its row; any other layer-height value must
            // parse as a double.
            if (roboDataField.equals(RoboData.noValue)) {
                makeParentInvisible(tvLayerHeight);
            } else {
                tvLayerHeight.setText(getString(R.string.format_layer_height, Double.valueOf(roboDataField)));
            }
            roboDataField = roboData.getInfill();
            if (roboDataField.equals(RoboData.noValue)) {
                makeParentInvisible(tvInfill);
            } else {
                tvInfill.setText(roboDataField + " %");
            }
            roboDataField = roboData.getLayers();
            if (roboDataField.equals(RoboData.noValue)) {
                makeParentInvisible(tvLayers);
            } else {
                tvLayers.setText(roboDataField);
            }
        }
        if (gcodeAnalysis != null) {
            // The cast applies to the time before the multiplication, turning seconds into
            // milliseconds, e.g. 90 becomes 90000.
            tvEstimatedPrintTime.setText(AppMethods.getDurationBreakdown(
                    (long) gcodeAnalysis.getEstimatedPrintTime() * 1000));
            Filament gcodeAnalysisFilament = gcodeAnalysis.getFilament();
            if (gcodeAnalysisFilament == null) {
                makeParentInvisible(tvFilament);
            } else {
                // The length of the first tool's filament is parsed as a double for the format
                // string.
                tvFilament.setText(getString(R.string.format_estimated_filament,
                        Double.valueOf(gcodeAnalysisFilament.getTool0().getLength())));
            }
        }
    }

    /**
     * While the printer is printing or paused the button is disabled, grey and reads busy;
     * otherwise it is enabled and reads save and print whenever a local file exists, uploaded or
     * not.
     */
    private void resolveSendToPrinterButtonAppearance() {
        boolean enabled = true;
        int textId = R.string.start_print;
        int colorId = R.color.colorButtonBlue;
        boolean printing = false;
        // With no state known yet the printer is treated as idle.
        State currentState = printer.getState();
        if (currentState != null) {
            Flags currentStateFlags = currentState.getFlags();
            printing = currentStateFlags.isPrinting() || currentStateFlags.isPaused();
        }
        if (printing) {
            enabled = false;
            textId = R.string.busy;
            colorId = R.color.dark_gray_2;
        } else if (localFile != null) {
            textId = R.string.save_and_print;
        }
        sendPrintCommandButton.setEnabled(enabled);
        sendPrintCommandButton.setText(textId);

        setBackgroundColor(sendPrintCommandButton, colorId);
    }

    private void resolveUploadButtonAppearance() {
        int visibility = View.GONE;
        // The upload button shows only for a local file that has not been uploaded.
        if (localFile != null && !localFile.second) {
            visibility = View.VISIBLE;
        }
        uploadFileButton.setVisibility(visibility);
        setBackgroundColor(uploadFileButton, R.color.colorButtonBlue);
    }

    private void setBackgroundColor(View view, int colorId) {
        Resources resources = getResources();
        Drawable background = view.getBackground();
        // The colour is multiplied onto the view's existing background drawable rather than
        // replacing it.
        background.setColorFilter(resources.getColor(colorId), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Option rows are found by enum ordinal, so the layout's children must be in the same order as
     * the enum constants.
     */
    private void resolveSlicingOptionsNamesAndValues() {
        for (PrintQuality printQuality : PrintQuality.values()) {
            View holder = printQualityOptions.getChildAt(printQuality.ordinal());
            TextView optionNameLabel = (TextView) holder.findViewById(R.id.optionNameLabel);
            optionNameLabel.setText(toString(printQuality));
            TextView optionValueLabel = (TextView) holder.findViewById(R.id.optionValueLabel);
            optionValueLabel.setText(printQuality.getLayerHeight() + " mm");
        }
        for (InfillDensity infillDensity : InfillDensity.values()) {
            View holder = infillDensityOptions.getChildAt(infillDensity.ordinal());
            TextView optionNameLabel = (TextView) holder.findViewById(R.id.optionNameLabel);
            optionNameLabel.setText(toString(infillDensity));
            TextView optionValueLabel = (TextView) holder.findViewById(R.id.optionValueLabel);
            int percentage = infillDensity.getPercentage();
            String text;
            // A percentage of 0 shows the hollow text instead of "0 %".
            if (percentage == 0) {
                text = getString(R.string.hollow);
            } else {
                text = percentage + " %";
            }
            optionValueLabel.setText(text);
        }
    }

    /**
     * Capitalises only the first letter of the constant's name, e.g. MID becomes "Mid".
     */
    private String toString(Enum option) {
        String s = option.toString();
        s = s.toLowerCase();
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * The constant equal to checkedValue gets its selected icon and every other constant its
     * unselected one, looked up by ordinal in the drawables list.
     */
    private void resolveSlicingOptionsDrawables(ViewGroup container, Enum[] enumValues,
                                                Enum checkedValue, List<Pair<Integer, Integer>> drawables) {
        for (Enum e : enumValues) {
            int ordinal = e.ordinal();
            Pair<Integer, Integer> drawablesPair = drawables.get(ordinal);
            View holder = container.getChildAt(ordinal);
            ImageView optionIcon = (ImageView) holder.findViewById(R.id.optionIcon);
            int drawableId = checkedValue.equals(e) ? drawablesPair.second : drawablesPair.first;
            optionIcon.setImageResource(drawableId);
        }
    }

    /**
     * Child i is tagged with enumValues[i], so the container must not have more children than the
     * enum has constants.
     */
    private void setClickListenerAndTag(ViewGroup container, Enum[] enumValues, View.OnClickListener listener) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i).findViewById(R.id.optionIcon);
            view.setTag(enumValues[i]);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Each entry is extracted only when its canonical target lies under the folder; the separator
     * appended to the base means a folder "/cache/a_" accepts "/cache/a_/x" but not "/cache/a_b"
     * or an entry like "../x".
     */
    private void extractArchive(Archiver archiver, java.io.File source, java.io.File folder) throws IOException {
        folder.mkdirs();
        String base = folder.getCanonicalPath() + java.io.File.separator;
        ArchiveStream stream = archiver.stream(source);
        try {
            ArchiveEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                java.io.File target = new java.io.File(folder, entry.getName());
                if (target.getCanonicalPath().startsWith(base)) {
                    entry.extract(folder);
                }
            }
        } finally {
            // The stream is closed in finally so an extraction error does not leave it open.
            stream.close();
        }
    }

    /**
     * The bar is visible exactly while an upload loader exists; every loader is destroyed in its
     * onLoadFinished, which turns the bar off afterwards.
     */
    private void resolveProgressBarVisibility() {
        int visibility = View.VISIBLE;
        if (loaderManager.getLoader(FILE_UPLOADING_LOADER_ID) == null) {
            visibility = View.GONE;
        }
        progressBar.setVisibility(visibility);
    }

    private class FileUploadingLoaderListener extends BaseLoaderCallbacks<Boolean> {

        private boolean print;

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            // The flag is taken from the bundle only when the loader is first created; later calls
            // on a running upload add to it through the |= in initFileUploadingLoader.
            print = args != null;
            Loader<Boolean> loader = new BaseLoader<Boolean>(GCodeSettingsActivity.this) {
                @Override
                @Nullable
                public Boolean loadInBackground() {
                    boolean result = false;
                    // The whole local file is sent as a multipart part named "file" under the
                    // file's name, to the "local" location.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), localFile.first);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    Call<ResponseBody> call = apiInterface.uploadFile(printer.getApiKey(), part, "local");
                    try {
                        Response<ResponseBody> response = call.execute();
                        result = response.isSuccessful();
                    } catch (IOException e) {
                        // A timeout during the upload counts as success; any other IO error counts
                        // as failure.
                        result = isPrinterUnresponsiveBecauseFileUpload(e);
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
            // Destroying the loader lets a later initLoader start a fresh upload and makes
            // resolveProgressBarVisibility see no upload running.
            loaderManager.destroyLoader(loader.getId());
            // Recording the result flips the upload flag, so after success sendPrintCommand takes
            // the command branch instead of uploading again.
            localFile = new Pair<>(localFile.first, result);
            if (result) {
                if (print) {
                    sendPrintCommand();
                } else {
                    setResultAndFinish();
                }
            } else {
                // On failure the file stays marked as not uploaded, so the next tap uploads again.
                resolveProgressBarVisibility();
                Toast.makeText(GCodeSettingsActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class UnzippingLoaderListener extends BaseLoaderCallbacks<Void> {
        private UnzippingLoaderListener() {
        }

        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            Loader<Void> loader = new BaseLoader<Void>(GCodeSettingsActivity.this) {
                @Override
                @Nullable
                public Void loadInBackground() {
                    // The Uri path is used directly as a file path on disk.
                    java.io.File source = new java.io.File(GCodeSettingsActivity.this.data.getPath());
                    String name = source.getName();
                    // The extraction folder in the cache is named after the archive plus "_" and
                    // is removed first, so files from an earlier run do not remain.
                    java.io.File folder = new java.io.File(getCacheDir(), name + "_");
                    FolderRemover folderRemover = new FolderRemover();
                    folderRemover.remove(folder);
                    Archiver archiver = ArchiverFactory.createArchiver(source);
                    try {
                        extractArchive(archiver, source, folder);
                        java.io.File[] files = folder.listFiles();
                        // Only the first .obj file in the archive is used, renamed to .stl
                        for (java.io.File extractedFile : files) {
                            String extractedFileName = extractedFile.getName();
                            if (extractedFileName.toLowerCase().endsWith(FileExtension.OBJ)) {
                                // The suffix is replaced, e.g. "part.obj" becomes "part.stl".
                                extractedFileName = extractedFileName.replaceAll(".obj$", ".stl");
                                java.io.File renamedFile = new java.io.File(extractedFile.getParent(), extractedFileName);
                                boolean renamed = extractedFile.renameTo(renamedFile);
                                // file and localFile are set only when the rename succeeds;
                                // otherwise file stays null and nothing is shown.
                                if (renamed) {
                                    file = new File();
                                    file.setType("file");
                                    file.setName(extractedFileName);
                                    file.setPath(extractedFileName);
                                    localFile = new Pair<>(renamedFile, false);
                                }
                                // The loop stops at the first .obj match whether or not the rename
                                // worked.
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
            loaderManager.destroyLoader(loader.getId());
            // file is null when extraction failed or no .obj was renamed, in which case the screen
            // stays empty.
            if (file != null) {
                displaySettings();
                resolveSendToPrinterButtonAppearance();
                resolveUploadButtonAppearance();
            }
        }
    }

    /**
     * Parses a local G-code file off the main thread to get the same analysis and data a file on
     * the printer would carry.
     */
    private class PrintDataExtractingLoaderListener extends BaseLoaderCallbacks<Pair<GcodeAnalysis, RoboData>> {
        @Override
        public Loader<Pair<GcodeAnalysis, RoboData>> onCreateLoader(int id, Bundle args) {
            Loader<Pair<GcodeAnalysis, RoboData>> loader = new BaseLoader<Pair<GcodeAnalysis, RoboData>>(GCodeSettingsActivity.this) {
                @Override
                @Nullable
                public Pair<GcodeAnalysis, RoboData> loadInBackground() {
                    PrintDataExtractor printDataExtractor = new PrintDataExtractor();
                    return printDataExtractor.extract(localFile.first);
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Pair<GcodeAnalysis, RoboData>> loader, Pair<GcodeAnalysis, RoboData> result) {
            loaderManager.destroyLoader(loader.getId());
            // The pair holds the analysis first and the RoboData second, matching
            // displayPrintData's parameters.
            displayPrintData(result.first, result.second);
        }
    }
}
