/*
 * Lists printable and archive files from one source, taken from the SERVICE argument: the
 * printer's own storage when that argument is absent, otherwise Dropbox, Google Drive or phone
 * storage. Listings are pruned by filter and kept in toBeDisplayedFiles, a stack of folder levels
 * whose top level setAdapter shows. Clicks push levels, back presses pop them, and refreshes
 * rebuild them by folder name. A picked file goes through printer choice, an optional download
 * into the cache and archive extraction, and then on to GCodeSettingsActivity. A WebSocket per
 * printer, driven from one worker thread, flags zero Z offsets and, for printer storage, whether a
 * USB drive is attached.
 */
package com.renriro.view.fragment;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.concurrent.BaseLoader;
import com.renriro.concurrent.BaseLoaderCallbacks;
import com.renriro.constant.BundleKey;
import com.renriro.constant.FileExtension;
import com.renriro.constant.PreferenceKey;
import com.renriro.constant.RequestCode;
import com.renriro.helper.AvailablePrintersExtractor;
import com.renriro.helper.BaseCallback;
import com.renriro.helper.DriveCreator;
import com.renriro.helper.DropboxClientCreator;
import com.renriro.helper.file.Downloader;
import com.renriro.helper.file.FilesExtractor;
import com.renriro.helper.file.FolderRemover;
import com.renriro.model.Printer;
import com.renriro.model.ResponseFiles;
import com.renriro.model.command.Arbitrary;
import com.renriro.model.printer.Flags;
import com.renriro.model.printer.State;
import com.renriro.model.websocket.WebSocketConnection;
import com.renriro.rest.RestClient;
import com.renriro.view.AccountsFragment;
import com.renriro.view.GCodeSettingsActivity;
import com.renriro.view.MainActivity;
import com.renriro.view.PrinterActivity;
import com.renriro.view.adapter.LibraryAdapter;
import com.renriro.view.dialog.PrinterSelectingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.rauschig.jarchivelib.ArchiveEntry;
import org.rauschig.jarchivelib.ArchiveFormat;
import org.rauschig.jarchivelib.ArchiveStream;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the listeners that drive browsing: onClick takes views tagged with a model file, as
 * handed to LibraryAdapter; onPrinterSelected takes the dialog's choice; and onBackPressed pops
 * one folder level.
 */
public class LibraryFragment extends Fragment implements View.OnClickListener,
        PrinterSelectingDialog.OnPrinterSelectedListener, MainActivity.OnBackPressedListener {

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    /**
     * Each background job has its own id. initLoader reuses a loader that already exists under an
     * id, so every onLoadFinished below destroys its loader. Otherwise the next request, say a
     * Dropbox listing of another folder, would get the old loader and its old result.
     */
    private final int
            DROPBOX_FILES_GETTING_LOADER_ID = 0,
            GOOGLE_DRIVE_FILES_GETTING_LOADER_ID = 1,
            LOCAL_FILES_GETTING_LOADER_ID = 2,
            FILE_DOWNLOADING_LOADER_ID = 3,
            UNZIPPING_LOADER_ID = 4;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private FragmentActivity activity;
    private LoaderManager loaderManager;

    /**
     * Created once by showProgress and then reused. The download and unzip listeners dismiss it
     * when their chain of work ends.
     */
    private KProgressHUD kpProgress;

    /**
     * Null means the printer's own files. It is only set in onCreateView, from the arguments.
     */
    AccountsFragment.Service service;
    /**
     * Stack of shown levels. Index 0 is the root, and each later pair holds a folder's files and
     * its name: a Dropbox path for Dropbox, and null for an extracted archive. Only the top level
     * is displayed, so setAdapter needs at least one entry. The list lives on the fragment, not
     * the view, so onCreateView can show it again without reloading.
     */
    private List<Pair<List<com.renriro.model.File>, String>> toBeDisplayedFiles = new ArrayList<>();
    /**
     * The printer's entry named USB, held aside so the root list can gain or lose that same object
     * as USB status arrives.
     */
    private com.renriro.model.File usbFolder;
    private File cacheDir;
    /**
     * Rebuilt from the stored token on every Dropbox getFiles, and read by the listing loader on
     * its background thread.
     */
    private DbxClientV2 dbxClientV2;
    /**
     * Printers a file may be sent to: in printer mode only the hosting activity's printer,
     * otherwise whatever AvailablePrintersExtractor returns. onStart opens one WebSocket per
     * entry.
     */
    private List<Printer> availablePrinters;
    /**
     * Raw Drive entries from the last Google listing, filled on the loader thread. The download
     * loader picks the first entry whose name equals the selected file's name.
     */
    private List<com.google.api.services.drive.model.File> googleDriveFiles;
    /**
     * Set on every folder click and every printable-file click. onPrinterSelected, the download
     * loader and navigateToGCodeSettingsActivity all read it.
     */
    private com.renriro.model.File selectedFile;
    private Printer toBeUsedPrinter;
    /**
     * True once an archive has been unpacked. While it is set, onPrinterSelected for Dropbox or
     * Drive uses the picked file's local path and skips the download.
     */
    private boolean archiveWasExtracted;
    private SharedPreferences sharedPreferences;
    /**
     * Bound to the thread that builds the fragment. The WebSocket and loader threads post UI work,
     * such as toasts and list updates, through it.
     */
    private Handler handler = new Handler();
    /**
     * Hosts whose reported Z offset is zero. WebSocket threads add to it while onPrinterSelected
     * reads it on the UI thread, so the list is synchronized. Nothing in this class removes a
     * host, so the warning stays for the fragment's life.
     */
    private List<String> printersWithZeroZOffsets = Collections.synchronizedList(new ArrayList<>());
    /**
     * Replaced on each onStart. onStop captures the current list, so its disconnects match the
     * connects of the same start.
     */
    private List<WebSocketConnection> webSocketConnections;
    /**
     * One listener serves every printer's socket. It tells printers apart by the host of the
     * socket's request URL, which getHost returns and which is compared with each printer's IP
     * address.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            String host = getHost(webSocket);
            Printer printer = null;
            // The loop does not stop at a match, so if two printers share an address the last one
            // wins.
            for (Printer availablePrinter : availablePrinters) {
                if (availablePrinter.getIpAddress().equals(host)) {
                    printer = availablePrinter;
                }
            }
            // The command is sent through the REST API, not the socket, and onMessage then scans
            // the socket's messages for an M206 line. execute blocks only this socket callback's
            // thread, since OkHttp runs listener callbacks off the main thread.
            String[] commands = { "M503" };
            Arbitrary arbitrary = new Arbitrary();
            arbitrary.setCommands(commands);
            RestClient.ApiInterface apiInterface = restClient.getClient(activity, host);
            Call<Void> call = apiInterface.issueArbitraryCommand(printer.getApiKey(), arbitrary);
            try {
                call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {
            // Each group takes an optional sign, digits and an optional decimal point. For a
            // message holding M206 X0.00 Y0.00 Z0.00, group 3 is 0.00, its float equals 0 and the
            // host is recorded. A message with Z-1.50 is skipped.
            Pattern pattern = Pattern.compile(
                    String.format("M206 X%s Y%s Z%s",
                            "([+-]?\\d*\\.?\\d*)",
                            "([+-]?\\d*\\.?\\d*)",
                            "([+-]?\\d*\\.?\\d*)")
            );
            Matcher matcher = pattern.matcher(message);
            if (matcher.find() && Float.valueOf(matcher.group(3)) == 0) {
                String host = getHost(webSocket);
                // Checked first, so a host is listed once even though every report repeats it.
                if ( ! printersWithZeroZOffsets.contains(host)) {
                    printersWithZeroZOffsets.add(host);
                }
            }

            // Only the printer's own listing has a USB folder. Posting moves the update onto the
            // handler's thread, where the stack and the adapter are changed.
            if (service == null) {
                handler.post(() -> updateToBeDisplayedFilesIfUsbStatusFound(message));
            }
        }

        private String getHost(WebSocket webSocket) {
            Request request = webSocket.request();
            HttpUrl httpUrl = request.url();
            return httpUrl.host();
        }
    };
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private RestClient restClient = new RestClient();

    /**
     * Sets up the views and fields, then either loads the source's files or, when the stack
     * already holds levels from an earlier view, shows its top level again. When there are no
     * arguments, service stays null and printer mode applies.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(() -> getFiles());

        activity = getActivity();
        loaderManager = getLoaderManager();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        cacheDir = activity.getCacheDir();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity));

        Bundle arguments = getArguments();
        if (arguments != null) {
            service = (AccountsFragment.Service) arguments.getSerializable(BundleKey.SERVICE);
            int title;
            if (service == AccountsFragment.Service.GOOGLE) {
                title = R.string.google_drive;
            } else if (service == AccountsFragment.Service.DROPBOX) {
                title = R.string.dropbox;
            } else {
                title = R.string.phone_storage;
            }
            activity.setTitle(title);
        }

        availablePrinters = new ArrayList<>();

        // The casts tie the mode to the host: printer mode needs a PrinterActivity, and any
        // service needs a MainActivity.
        if (service == null) {
            PrinterActivity printerActivity = (PrinterActivity) activity;
            availablePrinters.add(printerActivity.getPrinter());
        } else {
            MainActivity mainActivity = (MainActivity) activity;
            AvailablePrintersExtractor availablePrintersExtractor = new AvailablePrintersExtractor();
            availablePrinters = availablePrintersExtractor.extract(mainActivity.getPrinters(), false);
        }

        if (toBeDisplayedFiles.isEmpty()) {
            getFiles();
        } else {
            setAdapter();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        webSocketConnections = new ArrayList<>();
        for (Printer printer : availablePrinters) {
            webSocketConnections.add(new WebSocketConnection(printer.getIpAddress(), webSocketListener));
        }

        // Each task keeps the list of its own start, which a later start replaces.
        List<WebSocketConnection> connections = webSocketConnections;
        executorService.submit(() -> {
            for (WebSocketConnection webSocketConnection : connections) {
                webSocketConnection.connect();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        List<WebSocketConnection> connections = webSocketConnections;
        executorService.submit(() -> {
            for (WebSocketConnection webSocketConnection : connections) {
                webSocketConnection.disconnect();
            }
        });
    }

    /**
     * The executor still runs the disconnects queued by onStop, then ends its thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }

    /**
     * Fetches the printer's whole file tree over REST. On success it keeps the USB entry, prunes
     * the tree, rebuilds the stack along the current folder path and shows the top level. On
     * failure it stops the spinner and shows the error text.
     */
    private void getPrinterFiles(Printer printer) {
        RestClient.ApiInterface apiInterface = restClient.getClient(activity, printer.getIpAddress());
        Call<ResponseFiles> call = apiInterface.retrieveFiles(printer.getApiKey());
        call.enqueue(new BaseCallback<ResponseFiles>(activity) {
            @Override
            public void onResponse(@NonNull Call<ResponseFiles> call, @NonNull retrofit2.Response<ResponseFiles> response) {
                // the fragment may have been detached while the request was running
                if ( ! isAdded()) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    ResponseFiles responseFiles = response.body();
                    List<com.renriro.model.File> printerFiles = responseFiles.getFiles();
                    for (com.renriro.model.File file : printerFiles) {
                        // Keeps the last top-level entry named USB. The reference matters because
                        // the root list later drops and re-adds that same object.
                        if (file.getName().equals("USB")) {
                            usbFolder = file;
                        }
                    }

                    filter(printerFiles);

                    // Rebuilds the stack by folder names, so a refresh made inside a folder stays
                    // in that folder as long as it still exists.
                    addFiles(printerFiles);
                    // Only when the root alone is shown is the USB entry taken out (matched by
                    // reference) and its state requested. The status reply, or a later socket
                    // message, puts it back if a drive is attached.
                    if (toBeDisplayedFiles.size() == 1) {
                        Iterator<com.renriro.model.File> iterator = printerFiles.iterator();
                        while (iterator.hasNext()) {
                            com.renriro.model.File file = iterator.next();
                            if (file == usbFolder) {
                                iterator.remove();
                            }
                        }

                        Call<ResponseBody> usbStatusCall = apiInterface.getUSBStatus(printer.getApiKey());
                        usbStatusCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        updateToBeDisplayedFilesIfUsbStatusFound(response.body().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                    }
                    setAdapter();
                } else {
                    onUnsuccessfulResponse(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseFiles> call, @NonNull Throwable t) {
                // the fragment may have been detached while the request was running
                if ( ! isAdded()) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(activity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getFiles() {
        if (service == null) {
            // In printer mode availablePrinters holds the single printer added in onCreateView.
            getPrinterFiles(availablePrinters.get(0));
        } else {
            if (service == AccountsFragment.Service.DROPBOX) {
                DropboxClientCreator dropboxClientCreator = new DropboxClientCreator();
                // The token is read again on every call, so one removed after an invalid-token
                // error is no longer used.
                dbxClientV2 = dropboxClientCreator.create(sharedPreferences.getString(PreferenceKey.DROPBOX_ACCESS_TOKEN, null));
                // The level shown is named by its Dropbox path. The first load, and a refresh of an
                // extracted archive's level, which has no name, list the root.
                String folder = toBeDisplayedFiles.isEmpty() ? null : toBeDisplayedFiles.get(toBeDisplayedFiles.size() - 1).second;
                initDropboxFilesGettingLoader(folder == null ? "" : folder);
            } else if (service == AccountsFragment.Service.GOOGLE) {
                initGoogleDriveFilesGettingLoader();
            } else {
                // Phone storage is listed whole, so no folder argument is needed.
                swipeRefreshLayout.setRefreshing(true);
                loaderManager.initLoader(LOCAL_FILES_GETTING_LOADER_ID, null, new LocalFilesGettingLoaderListener());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful PRINT_STARTED result, browsing ends: the PrinterActivity is closed, or
        // every back-stack entry is popped. popBackStack is asynchronous, so the count stays the
        // same during the loop and one pop is queued per entry. A granted GOOGLE_AUTHORIZATION
        // retries the Drive listing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.PRINT_STARTED) {
                if (activity instanceof PrinterActivity) {
                    activity.finish();
                } else {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                        fragmentManager.popBackStack();
                    }
                }
            } else if (requestCode == RequestCode.GOOGLE_AUTHORIZATION) {
                initGoogleDriveFilesGettingLoader();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean eventHandled = false;

        int position = toBeDisplayedFiles.size() - 1;
        // Position 0 is the root and is never popped. At the root the press is left unhandled and
        // false is returned.
        if (position > 0) {
            // Only an extracted archive's level above the root has no name. Leaving it, the
            // files picked next are remote again.
            if (toBeDisplayedFiles.get(position).second == null) {
                archiveWasExtracted = false;
            }
            removeFiles(position);
            setAdapter();
            eventHandled = true;
        }

        return eventHandled;
    }

    private void removeFiles(int position) {
        toBeDisplayedFiles.remove(position);
    }

    private void removeThirdPartyFiles(List<com.renriro.model.File> files, RestClient.ApiInterface apiInterface, Printer printer) {
        Iterator<com.renriro.model.File> iterator = files.iterator();
        while (iterator.hasNext()) {
            com.renriro.model.File file = iterator.next();
            String fileName = file.getName();

            File discFile = new File(cacheDir, fileName);
            if (discFile.exists()) {
                iterator.remove();
                removeFile(file, discFile, printer, apiInterface);
            } else if (file.isFolder() && fileName.equals("USB")) {
                iterator.remove();
                usbFolder = file;
            }
        }
    }

    private void initDropboxFilesGettingLoader(String folder) {
        swipeRefreshLayout.setRefreshing(true);
        Bundle arguments = new Bundle();
        arguments.putString(BundleKey.FOLDER, folder);
        loaderManager.initLoader(DROPBOX_FILES_GETTING_LOADER_ID, arguments, new DropboxFilesGettingLoaderListener());
    }

    private void initGoogleDriveFilesGettingLoader() {
        swipeRefreshLayout.setRefreshing(true);
        loaderManager.initLoader(GOOGLE_DRIVE_FILES_GETTING_LOADER_ID, null, new GoogleDriveFilesGettingLoaderListener());
    }

    /**
     * Order matters. Removing non-printable files first leaves folders that held only such files
     * empty, so the second pass drops them; a folder whose only child is a non-printable file
     * loses that child, then goes itself. Every folder reached must have a non-null child list,
     * and Dropbox listings, whose folders have none, are never filtered.
     */
    private void filter(List<com.renriro.model.File> files) {
        removeNonPrintableFiles(files);
        removeEmptyFolders(files);
    }

    private void removeNonPrintableFiles(List<com.renriro.model.File> files) {
        Iterator<com.renriro.model.File> iterator = files.iterator();
        while (iterator.hasNext()) {
            com.renriro.model.File file = iterator.next();

            if (file.isFolder()) {
                removeNonPrintableFiles(file.getChildren());
            } else if ( ! isPrintableOrArchive(file)) {
                iterator.remove();
            }
        }
    }

    /**
     * A folder also goes when it empties only after its own subfolders are pruned. A folder
     * holding just an empty subfolder first loses that subfolder in the recursive call, and its
     * now-empty list then removes it too.
     */
    private void removeEmptyFolders(List<com.renriro.model.File> files) {
        Iterator<com.renriro.model.File> iterator = files.iterator();
        while (iterator.hasNext()) {
            com.renriro.model.File file = iterator.next();

            if (file.isFolder()) {
                List<com.renriro.model.File> children = file.getChildren();

                if (children.isEmpty()) {
                    iterator.remove();
                } else {
                    removeEmptyFolders(children);

                    if (children.isEmpty()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void removeFile(com.renriro.model.File file, File discFile, Printer printer, RestClient.ApiInterface apiInterface) {
        State state = printer.getState();
        Flags flags = null;
        if (state != null) {
            flags = state.getFlags();
        }
        if (flags != null && flags.isOperational()) {
            Call<ResponseBody> call = apiInterface.deleteFile(printer.getApiKey(), "local", file.getName());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        discFile.delete();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        com.renriro.model.File file = (com.renriro.model.File) view.getTag();
        String fileName = file.getName();

        // A folder with a child list opens from memory. Without one, printer mode pushes an empty
        // level named after the folder and relists the whole printer, and addFiles then fills that
        // level by name; any service fetches it as a Dropbox folder by path. Clicks on other files
        // do nothing.
        if (file.isFolder()) {
            selectedFile = file;

            List<com.renriro.model.File> children = file.getChildren();
            if (children == null) {
                if (service == null) {
                    swipeRefreshLayout.setRefreshing(true);
                    addFiles(new ArrayList<>(), fileName);
                    getFiles();
                } else {
                    initDropboxFilesGettingLoader(file.getPath());
                }
            } else {
                addFiles(children, fileName);
                setAdapter();
            }
        } else if (isPrintableOrArchive(file)) {
            selectedFile = file;
            onClickOnFileItem();
        }
    }

    /**
     * Builds a new adapter over the top level each time, so a change to the stack or to a level's
     * list shows only after this call.
     */
    private void setAdapter() {
        int position = toBeDisplayedFiles.size() - 1;
        recyclerView.setAdapter(new LibraryAdapter(toBeDisplayedFiles.get(position).first, this));
    }

    /**
     * @param file file to check
     * @return whether the file name ends with a printable or an archive file extension
     */
    private boolean isPrintableOrArchive(com.renriro.model.File file) {
        // getPrintableFileExtensions returns a new list on each call, so adding the archive
        // endings here does not change later results.
        List<String> fileExtensions = getPrintableFileExtensions();
        fileExtensions.addAll(getArchiveFileExtensions());
        return endsWithAny(file.getName(), fileExtensions);
    }

    private boolean isArchive(String fileName) {
        List<String> fileExtensions = getArchiveFileExtensions();
        return endsWithAny(fileName, fileExtensions);
    }

    private List<String> getPrintableFileExtensions() {
        List<String> fileExtensions = new ArrayList<>();
        fileExtensions.add(FileExtension.GCODE);
        fileExtensions.add(FileExtension.GCO);
        fileExtensions.add(FileExtension.STL);
        return fileExtensions;
    }

    private List<String> getArchiveFileExtensions() {
        List<String> fileExtensions = new ArrayList<>();
        // Every format jarchivelib knows contributes its default extension, so any of them counts
        // as an archive.
        for (ArchiveFormat archiveFormat : ArchiveFormat.values()) {
            fileExtensions.add(archiveFormat.getDefaultFileExtension());
        }
        return fileExtensions;
    }

    /**
     * The string is lower-cased but the endings are not, so a name in capitals still matches an
     * ending written in lower case. The first hit ends the loop.
     */
    private boolean endsWithAny(String string, List<String> endings) {
        boolean endsWithAny = false;
        string = string.toLowerCase();

        for (String ending : endings) {
            if (string.endsWith(ending)) {
                endsWithAny = true;
                break;
            }
        }

        return endsWithAny;
    }

    /**
     * The HUD is created once and only relabelled afterwards. When a download hands over to
     * unzipping while the HUD is showing, the label changes and show is not called again.
     */
    private void showProgress(int stringId) {
        if (kpProgress == null) {
            kpProgress = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }

        kpProgress.setLabel(getString(stringId));
        if ( ! kpProgress.isShowing()) {
            kpProgress.show();
        }
    }

    /**
     * With no printer a toast is shown, with one printer it is used at once, and with more
     * PrinterSelectingDialog asks and answers through onPrinterSelected.
     */
    private void onClickOnFileItem() {
        int printersCount = availablePrinters.size();
        if (printersCount == 0) {
            Toast.makeText(activity, R.string.no_available_printers, Toast.LENGTH_SHORT).show();
        } else if (printersCount == 1) {
            onPrinterSelected(availablePrinters.get(0));
        } else {
            PrinterSelectingDialog.createAndShow(getFragmentManager(), this, availablePrinters);
        }
    }

    @Override
    public boolean onPrinterSelected(Printer printer) {
        if (printersWithZeroZOffsets.contains(printer.getIpAddress())) {
            Toast.makeText(activity, R.string.zero_z_offset_warning, Toast.LENGTH_LONG).show();
        } else {
            toBeUsedPrinter = printer;

            if (service == null) {
                navigateToGCodeSettingsActivity(null);
            } else {
                // Built from the model's path and name. For phone storage and extracted archives
                // this is the file on disk; a remote pick that is still to be downloaded does not
                // use it.
                File discFile = new File(selectedFile.getPath(), selectedFile.getName());
                if (service == AccountsFragment.Service.LOCAL_STORAGE) {
                    if (isArchive(selectedFile.getName())) {
                        initUnzippingLoader(discFile);
                    } else {
                        navigateToGCodeSettingsActivity(discFile);
                    }
                } else {
                    if (archiveWasExtracted) {
                        navigateToGCodeSettingsActivity(discFile);
                    } else {
                        showProgress(R.string.downloading_file);
                        loaderManager.initLoader(FILE_DOWNLOADING_LOADER_ID, null, new FileDownloadingLoaderListener());
                    }
                }
            }
        }

        return true;
    }

    /**
     * The model file and the printer travel as JSON strings, and the disc file as a Serializable
     * that is null for printer storage. The screen is started from the activity under
     * PRINT_STARTED.
     */
    private void navigateToGCodeSettingsActivity(File discFile) {
        Intent intent = new Intent(activity, GCodeSettingsActivity.class);
        intent.putExtra(BundleKey.FILE, new Gson().toJson(selectedFile));
        intent.putExtra(BundleKey.PRINTER, new Gson().toJson(toBeUsedPrinter));
        intent.putExtra(BundleKey.DISC_FILE, discFile);
        activity.startActivityForResult(intent, RequestCode.PRINT_STARTED);
    }

    /**
     * Replaces the stack with a new root and walks down again by the saved names. Say the names
     * were null, models, parts: null matches no file, models is found in the root and its children
     * are pushed, then parts is searched for in those children. A name that matches no file pushes
     * nothing, and the next name is looked for in the same list.
     */
    private void addFiles(List<com.renriro.model.File> files) {
        List<String> foldersNames = new ArrayList<>();
        for (Pair<List<com.renriro.model.File>, String> filesAndFolderName : toBeDisplayedFiles) {
            foldersNames.add(filesAndFolderName.second);
        }

        toBeDisplayedFiles.clear();
        addFiles(files, null);
        for (String folderName : foldersNames) {
            for (com.renriro.model.File file : files) {
                if (file.getName().equals(folderName)) {
                    List<com.renriro.model.File> children = file.getChildren();
                    addFiles(children, folderName);
                    files = children;
                    break;
                }
            }
        }
    }

    private void addFiles(List<com.renriro.model.File> files, String folderName) {
        toBeDisplayedFiles.add(new Pair<>(files, folderName));
    }

    /**
     * Shows the unzipping label first, so a download HUD still on screen changes its label instead
     * of closing.
     */
    private void initUnzippingLoader(File file) {
        showProgress(R.string.unzipping_file);

        Bundle arguments = new Bundle();
        arguments.putSerializable(BundleKey.FILE, file);
        loaderManager.initLoader(UNZIPPING_LOADER_ID, arguments, new UnzippingLoaderListener());
    }

    /**
     * Acts on a usb_attached flag found anywhere in the text, such as "usb_attached": false,
     * whether it comes from a socket message or the status reply. usbFolder is set by a printer
     * listing that also fills the stack, so index 0 exists. When attached, the folder is put first
     * in the root list if it is missing. When detached, it is removed, and if any level carries
     * the folder's name, all levels above the root go, so a user inside USB then prints returns to
     * the root.
     */
    final void updateToBeDisplayedFilesIfUsbStatusFound(String message) {
        if (usbFolder != null) {
            Pattern pattern = Pattern.compile("\"usb_attached\"\\s?:\\s?(false|true)");
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                boolean usbAttached = Boolean.valueOf(matcher.group(1));
                List<com.renriro.model.File> files = toBeDisplayedFiles.get(0).first;
                if (usbAttached) {
                    if ( ! files.contains(usbFolder)) {
                        files.add(0, usbFolder);
                        setAdapter();
                    }
                } else {
                    if (files.remove(usbFolder)) {
                        int toBeDisplayedFilesCount = toBeDisplayedFiles.size();
                        boolean browsingUsbFolder = false;

                        int i;
                        for (i = 0; i < toBeDisplayedFilesCount; i++) {
                            String folderName = toBeDisplayedFiles.get(i).second;
                            if (usbFolder.getName().equals(folderName)) {
                                browsingUsbFolder = true;
                                break;
                            }
                        }

                        if (browsingUsbFolder) {
                            for (i = toBeDisplayedFilesCount - 1; i > 0; i--) {
                                toBeDisplayedFiles.remove(i);
                            }
                        }
                        setAdapter();
                    }
                }
            }
        }
    }

    /**
     * Lists one Dropbox folder, named by the FOLDER argument (an empty string for the root), and
     * places it on the stack. Each initDropboxFilesGettingLoader call creates a new listener, so
     * folderPath belongs to that one request.
     */
    private class DropboxFilesGettingLoaderListener extends BaseLoaderCallbacks<List<com.renriro.model.File>> {

        private String folderPath;

        @Override
        public Loader<List<com.renriro.model.File>> onCreateLoader(int id, Bundle args) {
            folderPath = args.getString(BundleKey.FOLDER);

            Loader<List<com.renriro.model.File>> loader = new BaseLoader<List<com.renriro.model.File>>(activity) {
                @Nullable
                @Override
                public List<com.renriro.model.File> loadInBackground() {
                    List<com.renriro.model.File> files = new ArrayList<>();
                    List<Metadata> metadatas = new ArrayList<>();

                    try {
                        DbxUserFilesRequests dbxUserFilesRequests = dbxClientV2.files();
                        ListFolderResult result = dbxUserFilesRequests.listFolder(folderPath);
                        // Follows the cursor until getHasMore is false, so a folder spread over
                        // several result pages is listed whole.
                        while (true) {
                            for (Metadata metadata : result.getEntries()) {
                                FileMetadata fileMetadata = null;
                                // Any entry that is not FileMetadata is treated as a folder.
                                if (metadata instanceof FileMetadata) {
                                    fileMetadata = (FileMetadata) metadata;
                                }

                                String fileName = metadata.getName();
                                com.renriro.model.File file = new com.renriro.model.File();
                                file.setName(fileName);
                                file.setPath(metadata.getPathDisplay());
                                String fileType;
                                if (fileMetadata == null) {
                                    fileType = "folder";
                                    // children stay null, so the folder's content is fetched when it is clicked
                                } else if (isPrintableOrArchive(file)) {
                                    fileType = "file";
                                    file.setSize(fileMetadata.getSize());
                                    Date date = fileMetadata.getClientModified();
                                    // Milliseconds become whole seconds; 2500 ms, for example,
                                    // gives 2.
                                    file.setDate(date.getTime() / 1000);
                                    file.setHash(fileMetadata.getContentHash());
                                } else {
                                    continue;
                                }

                                file.setType(fileType);
                                files.add(file);
                                metadatas.add(metadata);
                            }

                            if (result.getHasMore()) {
                                result = dbxUserFilesRequests.listFolderContinue(result.getCursor());
                            } else {
                                break;
                            }
                        }
                    } catch (InvalidAccessTokenException e) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove(PreferenceKey.DROPBOX_ACCESS_TOKEN);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed listing is not shown as the folder's content.
                        return null;
                    }

                    return files;
                }
            };

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<com.renriro.model.File>> loader, List<com.renriro.model.File> files) {
            loaderManager.destroyLoader(loader.getId());
            swipeRefreshLayout.setRefreshing(false);
            if (files == null) {
                Toast.makeText(activity, R.string.listing_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // If the top level already has this path, as on a pull-to-refresh or a repeated root
            // load, it is replaced rather than stacked again, while a new subfolder path is
            // pushed. On the first load the stack is empty, index is -1 and the list is simply
            // pushed.
            int index = toBeDisplayedFiles.size() - 1;
            if (index >= 0) {
                Pair<List<com.renriro.model.File>, String> currentToBeDisplayedFiles = toBeDisplayedFiles.get(index);
                if (Objects.equals(currentToBeDisplayedFiles.second, folderPath)) {
                    removeFiles(index);
                }
            }
            addFiles(files, folderPath);
            setAdapter();
        }
    }

    /**
     * Lists every Drive file the account can see, page by page rather than one folder at a time,
     * then builds the folder tree in memory from parent ids. Folders therefore always carry a
     * child list and open without a new request.
     */
    private class GoogleDriveFilesGettingLoaderListener extends BaseLoaderCallbacks<List<com.renriro.model.File>> {
        @Override
        public Loader<List<com.renriro.model.File>> onCreateLoader(int id, Bundle args) {
            Loader<List<com.renriro.model.File>> loader = new BaseLoader<List<com.renriro.model.File>>(activity) {
                @Nullable
                @Override
                public List<com.renriro.model.File> loadInBackground() {
                    // Each kept entry is paired with its own id and its first parent id, which are
                    // the inputs of createTreeStructure.
                    List<Pair<com.renriro.model.File, Pair<String, String>>> filesAndIds = new ArrayList<>();

                    DriveCreator driveCreator = new DriveCreator(activity);
                    // Reset on each listing. It is written on the loader thread and read later by
                    // the download loader.
                    googleDriveFiles = new ArrayList<>();

                    String googleAccountName = sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null);
                    // Without a saved account name nothing is requested, and the empty list that
                    // comes back leaves the screen as it was.
                    if (googleAccountName != null) {
                        try {
                            Drive drive = driveCreator.create(googleAccountName);
                            List<com.google.api.services.drive.model.File> files = getFiles(googleAccountName, drive);
                            for (com.google.api.services.drive.model.File googleDriveFile : files) {
                                com.renriro.model.File file = new com.renriro.model.File();
                                String fileName = googleDriveFile.getName();
                                file.setName(fileName);

                                DateTime dateTime = googleDriveFile.getCreatedTime();
                                file.setDate(dateTime.getValue() / 1000);

                                String mimeType = googleDriveFile.getMimeType();
                                String fileType;
                                if (mimeType.endsWith("folder")) {
                                    fileType = "folder";
                                    // An empty list, unlike Dropbox's null, makes onClick open the
                                    // folder from memory and gives moveFile a list to fill.
                                    file.setChildren(new ArrayList<>());
                                } else if (isPrintableOrArchive(file)) {
                                    fileType = "file";
                                    // Size can be missing from the response, so it is only set
                                    // when present.
                                    if (googleDriveFile.getSize() != null) {
                                        file.setSize(googleDriveFile.getSize());
                                    }
                                    file.setHash(googleDriveFile.getMd5Checksum());
                                } else {
                                    continue;
                                }

                                file.setType(fileType);

                                List<String> parents = googleDriveFile.getParents();
                                // Entries without a parent id stay out of the shown tree but are
                                // still kept in googleDriveFiles.
                                if (parents != null) {
                                    filesAndIds.add(new Pair<>(file, new Pair<>(googleDriveFile.getId(), parents.get(0))));
                                }
                                googleDriveFiles.add(googleDriveFile);
                            }
                            createTreeStructure(filesAndIds);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    List<com.renriro.model.File> files = new ArrayList<>();
                    for (Pair<com.renriro.model.File, Pair<String, String>> file : filesAndIds) {
                        files.add(file.first);
                    }
                    // Pruned after nesting, so folders emptied by the filter disappear from the
                    // tree.
                    LibraryFragment.this.filter(files);
                    return files;
                }
            };

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<com.renriro.model.File>> loader, List<com.renriro.model.File> files) {
            loaderManager.destroyLoader(loader.getId());
            swipeRefreshLayout.setRefreshing(false);
            // An empty result, as after a failed or unauthorised listing, keeps what is already on
            // screen.
            if (!files.isEmpty()) {
                addFiles(files);
                setAdapter();
            }
        }

        /**
         * Requests only the fields the loader reads, plus nextPageToken, and repeats while a
         * non-empty token comes back.
         */
        private List<com.google.api.services.drive.model.File> getFiles(String googleAccountName, Drive drive) throws IOException {
            List<com.google.api.services.drive.model.File> files = new ArrayList<>();
            Drive.Files.List request = drive.files().list();
            request.setFields("nextPageToken, files(createdTime,id,name,parents,mimeType,size,md5Checksum)");

            do {
                try {
                    FileList fileList = request.execute();
                    files.addAll(fileList.getFiles());
                    request.setPageToken(fileList.getNextPageToken());
                } catch (UserRecoverableAuthIOException e) {
                    boolean shouldStartAuthorization = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && ! googleAccountName.endsWith("gmail.com")) {
                        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
                        boolean runningOnWorkProfile = false;
                        if (activeAdmins != null) {
                            for (ComponentName activeAdmin : activeAdmins) {
                                if (devicePolicyManager.isProfileOwnerApp(activeAdmin.getPackageName())) {
                                    runningOnWorkProfile = true;
                                    break;
                                }
                            }
                        }

                        if ( ! runningOnWorkProfile) {
                            shouldStartAuthorization = false;
                            handler.post(() -> Toast.makeText(activity, "Please launch version of app managed by work profile", Toast.LENGTH_SHORT).show());
                        }
                    }

                    if (shouldStartAuthorization) {
                        startActivityForResult(e.getIntent(), RequestCode.GOOGLE_AUTHORIZATION);
                    }
                } catch (IOException e) {
                    // A page that fails ends the load, so a part is not listed as the whole.
                    throw e;
                }
            } while (request.getPageToken() != null && request.getPageToken().length() > 0);

            return files;
        }

        /**
         * Attaches each entry to the entry whose id is its parent id, then removes the attached
         * ones from the top list; entries whose parent is not among them stay at the top. With A
         * (id a) and B (parent a), B joins A's children and only A remains on top. Child lists
         * hold references, so the depth order does not matter. Removal waits for the second loop
         * because moveFile iterates the same list, and removing inside the first loop would raise
         * ConcurrentModificationException.
         */
        private void createTreeStructure(List<Pair<com.renriro.model.File, Pair<String, String>>> filesAndIds) {
            List<String> toBeRemovedFileIds = new ArrayList<>();
            for (Pair<com.renriro.model.File, Pair<String, String>> fileAndIds : filesAndIds) {
                Pair<String, String> ids = fileAndIds.second;
                if (moveFile(filesAndIds, fileAndIds.first, ids.first, ids.second)) {
                    toBeRemovedFileIds.add(ids.first);
                }
            }

            Iterator<Pair<com.renriro.model.File, Pair<String, String>>> iterator = filesAndIds.iterator();
            while (iterator.hasNext()) {
                Pair<com.renriro.model.File, Pair<String, String>> fileAndIds = iterator.next();
                if (toBeRemovedFileIds.contains(fileAndIds.second.first)) {
                    iterator.remove();
                }
            }
        }

        /**
         * Finds the first entry, other than the moved one, whose id equals the parent id, and
         * appends the moved file to that entry's children. It returns whether such a parent was
         * found.
         */
        private boolean moveFile(List<Pair<com.renriro.model.File, Pair<String, String>>> filesAndIds, com.renriro.model.File toBeMovedFile, String toBeMovedFileId, String toBeMovedFileParentId) {
            boolean moved = false;
            for (Pair<com.renriro.model.File, Pair<String, String>> fileAndIds : filesAndIds) {
                Pair<String, String> ids = fileAndIds.second;
                if ( ! ids.first.equals(toBeMovedFileId)) {
                    if (ids.first.equals(toBeMovedFileParentId)) {
                        com.renriro.model.File file = fileAndIds.first;
                        List<com.renriro.model.File> children = file.getChildren();
                        children.add(toBeMovedFile);
                        moved = true;
                        break;
                    }
                }
            }
            return moved;
        }
    }

    /**
     * Walks the whole external storage with FilesExtractor and prunes the result. When storage is
     * neither mounted nor mounted read-only, the empty list leaves the screen unchanged.
     */
    private class LocalFilesGettingLoaderListener extends BaseLoaderCallbacks<List<com.renriro.model.File>> {
        @Override
        public Loader<List<com.renriro.model.File>> onCreateLoader(int id, Bundle args) {
            Loader<List<com.renriro.model.File>> loader = new BaseLoader<List<com.renriro.model.File>>(activity) {
                @Nullable
                @Override
                public List<com.renriro.model.File> loadInBackground() {
                    List<com.renriro.model.File> files = new ArrayList<>();
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        FilesExtractor filesExtractor = new FilesExtractor();
                        filesExtractor.extract(externalStorageDirectory, files);
                        filter(files);
                    }
                    return files;
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<com.renriro.model.File>> loader, List<com.renriro.model.File> files) {
            loaderManager.destroyLoader(loader.getId());
            swipeRefreshLayout.setRefreshing(false);
            if (!files.isEmpty()) {
                addFiles(files);
                setAdapter();
            }
        }
    }

    /**
     * Copies the selected remote file into cacheDir under its own name. An earlier copy is
     * overwritten, because FileOutputStream truncates the file it opens.
     */
    class FileDownloadingLoaderListener extends BaseLoaderCallbacks<File> {
        @Override
        public Loader<File> onCreateLoader(int id, Bundle args) {
            Loader<File> loader = new BaseLoader<File>(activity) {
                @Nullable
                @Override
                public File loadInBackground() {
                    archiveWasExtracted = false;
                    String fileName = selectedFile.getName();
                    File localFile = new File(cacheDir, fileName);
                    try {
                        localFile.createNewFile();
                        try (OutputStream outputStream = new FileOutputStream(localFile)) {
                            Downloader downloader = new Downloader(activity);
                            // For Drive, the last listing's entries are searched by name and the
                            // first match is downloaded; Dropbox uses the model's path.
                            if (service == AccountsFragment.Service.GOOGLE) {
                                for (com.google.api.services.drive.model.File googleDriveFile : googleDriveFiles) {
                                    if (googleDriveFile.getName().equals(fileName)) {
                                        downloader.download(googleDriveFile, outputStream);
                                        break;
                                    }
                                }
                            } else {
                                downloader.download(selectedFile.getPath(), outputStream);
                            }
                            outputStream.flush();
                        }
                        return localFile;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any failure yields null, and onLoadFinished then dismisses the progress HUD
                    // and tells so.
                    return null;
                }
            };
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<File> loader, File downloadedFile) {
            loaderManager.destroyLoader(loader.getId());
            boolean shouldDismissProgress = true;

            if (downloadedFile != null) {
                // An archive keeps the HUD and moves on to unzipping, whose listener dismisses it.
                // Anything else opens GCodeSettingsActivity with the local copy.
                if (isArchive(downloadedFile.getName())) {
                    initUnzippingLoader(downloadedFile);
                    shouldDismissProgress = false;
                } else {
                    navigateToGCodeSettingsActivity(downloadedFile);
                }
            } else {
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
            }

            if (shouldDismissProgress) {
                kpProgress.dismiss();
            }
        }
    }

    /**
     * Unpacks an archive into a folder in cacheDir, lists and prunes what came out, and pushes it
     * as an unnamed level. For model.zip the folder is model.zip_, which is cleared first so
     * entries from an earlier extraction do not linger.
     */
    private class UnzippingLoaderListener extends BaseLoaderCallbacks<List<com.renriro.model.File>> {

        private File file;

        @Override
        public Loader<List<com.renriro.model.File>> onCreateLoader(int id, Bundle args) {
            Loader<List<com.renriro.model.File>> loader = new BaseLoader<List<com.renriro.model.File>>(activity) {
                @Nullable
                @Override
                public List<com.renriro.model.File> loadInBackground() {
                    List<com.renriro.model.File> files = null;
                    file = (File) args.getSerializable(BundleKey.FILE);
                    File folder = new File(cacheDir, file.getName() + "_");
                    FolderRemover folderRemover = new FolderRemover();
                    folderRemover.remove(folder);

                    // jarchivelib picks the archive format from the file.
                    Archiver archiver = ArchiverFactory.createArchiver(file);
                    try {
                        extractInsideFolder(archiver, file, folder);
                        files = new ArrayList<>();
                        FilesExtractor filesExtractor = new FilesExtractor();
                        filesExtractor.extract(folder, files);
                        filter(files);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return files;
                }
            };

            return loader;
        }

        /**
         * Each entry is resolved against the folder's canonical path, and one that would land
         * outside it is not extracted. For example, ../notes resolves into cacheDir itself and is
         * skipped. The trailing separator stops a sibling such as model.zip_x from passing the
         * prefix test. The stream is closed even when an entry fails.
         */
        private void extractInsideFolder(Archiver archiver, File archive, File folder) throws IOException {
            folder.mkdirs();
            String folderPath = folder.getCanonicalPath() + File.separator;
            ArchiveStream stream = archiver.stream(archive);
            try {
                ArchiveEntry entry;
                while ((entry = stream.getNextEntry()) != null) {
                    File entryFile = new File(folder, entry.getName());
                    if (entryFile.getCanonicalPath().startsWith(folderPath)) {
                        entry.extract(folder);
                    }
                }
            } finally {
                stream.close();
            }
        }

        /**
         * Marks picks as local and pushes the extracted tree under a null name, which
         * onBackPressed treats as the archive level.
         */
        @Override
        public void onLoadFinished(Loader<List<com.renriro.model.File>> loader, List<com.renriro.model.File> files) {
            loaderManager.destroyLoader(loader.getId());
            kpProgress.dismiss();
            if (files != null) {
                archiveWasExtracted = true;
                addFiles(files, null);
                setAdapter();
            }
        }
    }
}
