/*
 * Walks the user through adding a printer in three setup steps shown in a list, then fetches the
 * printer's connection settings and profile over REST and stores the printer. The public
 * navigation methods open the service discovery screen or the QR scanner, and their results come
 * back in onActivityResult and are pushed into the adapter. getPrinterConnection starts a chain: a
 * successful connection call triggers the profile call, and a successful profile call triggers
 * savePrinter. savePrinter persists the printer with Realm and finishes with the printer as JSON.
 * An HTTP error or a network failure at either step only shows a toast and leaves the activity
 * open.
 */
package com.renriro.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.constant.BundleKey;
import com.renriro.model.Printer;
import com.renriro.model.PrinterSetting;
import com.renriro.model.printer.ConnectionSettings;
import com.renriro.model.printer.PrinterProfile;
import com.renriro.rest.RestClient;
import com.renriro.util.AppMethods;
import com.renriro.view.adapter.AddPrinterSettingAdapter;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPrinterActivity extends BaseActivity {

    /**
     * onActivityResult uses these request codes to tell which launched screen is answering. They
     * must stay distinct from each other and from RC_CAMERA.
     */
    private static final int RC_API_KEY     = 112;
    private static final int RC_BONJOUR_SERVICE = 113;

    /**
     * Created in onCreate, so the result handlers below rely on onCreate having run before they
     * push the API key or the discovered service into it.
     */
    private AddPrinterSettingAdapter adapter;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private static final int RC_CAMERA = 111;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_printer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before the first use of recyclerView, which stays null until it is bound.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Row order fixes the setup steps: name and hostname first, then the API key, then
        // finalizing. Each row holds a title, an icon, a description and two button labels.
        List<PrinterSetting> printerSettings = new ArrayList<>();
        printerSettings.add(new PrinterSetting(
                getString(R.string.name_and_hostname_1),
                R.drawable.ic_settings_nametag_blue,
                getString(R.string.description_name_hostname),
                getString(R.string.btn_detect_printers),
                getString(R.string.btn_save))
        );

        printerSettings.add(new PrinterSetting(
                getString(R.string.printer_api_key_2),
                R.drawable.ic_settings_key_blue,
                getString(R.string.description_api_key),
                getString(R.string.btn_scan),
                getString(R.string.btn_save))
        );

        printerSettings.add(new PrinterSetting(
                getString(R.string.finalize_setup),
                R.drawable.ic_settings_connection_blue,
                getString(R.string.description_finalize_setup),
                getString(R.string.btn_get_profile),
                getString(R.string.btn_save))
        );

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        adapter = new AddPrinterSettingAdapter(recyclerView, printerSettings);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The name and IP address picked on the discovery screen come back under RC_BONJOUR_SERVICE.
     */
    public void navigateToBonjourServicesActivity() {

        Intent i = new Intent(this, BonjourServicesActivity.class);
        startActivityForResult(i, RC_BONJOUR_SERVICE);
    }

    /**
     * When the camera permission is missing, this only asks for it. On grant, EasyPermissions
     * calls the method again through the annotation, and that second call takes the else branch
     * and opens the scanner.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void navigateToQRCodeActivity() {

        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {

            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_camera),
                    RC_CAMERA,
                    perms
            );
        } else {

            Intent i = new Intent(this, QRCodeActivity.class);
            startActivityForResult(i, RC_API_KEY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what lets @AfterPermissionGranted rerun
        // navigateToQRCodeActivity. Without it, granting the permission would not reopen the
        // scanner.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any resultCode other than RESULT_OK, such as a cancel, is ignored and leaves the adapter
        // unchanged.
        if (requestCode == RC_API_KEY) {

            if (resultCode == RESULT_OK) {

                // The key is read under a literal extra name, while the discovery extras below are
                // read through constants on BonjourServicesActivity.
                String apiKey = data.getStringExtra("extra_api_key");
                adapter.setAPIKey(apiKey);
            }
        } else if (requestCode == RC_BONJOUR_SERVICE) {

            if (resultCode == RESULT_OK) {

                String name = data.getStringExtra(BonjourServicesActivity.Companion.getEXTRA_NAME());
                String ipAddress = data.getStringExtra(BonjourServicesActivity.Companion.getEXTRA_IPADDRESS());

                adapter.setBonjourService(name, ipAddress);
            }
        }
    }

    /**
     * First step of the save chain. The printer must already carry its IP address and API key,
     * because both go into the request.
     */
    public void getPrinterConnection(final Printer printer) {

        // A new REST client is built for each call and aimed at the printer's own address.
        Call<ConnectionSettings> call = new RestClient().getClient(this, printer.getIpAddress())
                .getConnection(printer.getApiKey());

        call.enqueue(new Callback<ConnectionSettings>() {
                @Override
                public void onResponse(@NonNull Call<ConnectionSettings> call, @NonNull Response<ConnectionSettings> response) {

                    // A non-2xx response stops the chain with a toast of the HTTP status message,
                    // and the printer is not saved.
                    if (response.isSuccessful()) {

                        printer.setConnectionSettings(response.body());
                        // The profile request reads the connection settings stored on the line
                        // above, so it can only start after this point.
                        getPrinterProfileInfo(printer);
                    } else {

                        Toast.makeText(AddPrinterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ConnectionSettings> call, @NonNull Throwable t) {

                    Toast.makeText(AddPrinterActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        );
    }

    /**
     * Reached on this path only from a successful connection response. It requests the profile
     * named by the connection options' profile preference.
     */
    private void getPrinterProfileInfo(final Printer printer) {

        Call<PrinterProfile> printerProfileCall = new RestClient().getClient(this, printer.getIpAddress())
                .getPrinterProfileInfo(printer.getApiKey(),
                printer.getConnectionSettings().getOptions().getPrinterProfilePreference()
        );

        printerProfileCall.enqueue(new Callback<PrinterProfile>() {
                @Override
                public void onResponse(@NonNull Call<PrinterProfile> call, @NonNull Response<PrinterProfile> response) {

                    if (response.isSuccessful()) {

                        printer.setPrinterProfile(response.body());
                        // On this path, saving happens only after both requests succeed, so the
                        // stored printer has both its connection settings and its profile set.
                        savePrinter(printer);
                    } else {

                        Toast.makeText(AddPrinterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PrinterProfile> call, @NonNull Throwable t) {

                    Toast.makeText(AddPrinterActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        );
    }

    public void savePrinter(Printer printer) {

        // The write runs inside a Realm transaction. copyToRealmOrUpdate replaces an existing
        // record with the same primary key, so adding a known printer again overwrites it.
        getRealm().beginTransaction();
        getRealm().copyToRealmOrUpdate(printer);
        getRealm().commitTransaction();

        Intent returnIntent = new Intent();
        // The caller receives the printer as JSON under BundleKey.PRINTER. TerminalActivity reads
        // the same key back with Gson.
        returnIntent.putExtra(BundleKey.PRINTER, AppMethods.getRealmGson().toJson(printer));
        setResult(RESULT_OK, returnIntent);
        // setResult must come before finish so the caller gets RESULT_OK together with the JSON.
        finish();
    }
}
