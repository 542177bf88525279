/*
 * Lists five printer settings in a RecyclerView and passes answers from other screens to the
 * adapter that shows them. onCreateView builds the list and the adapter from the hosting
 * PrinterActivity's Realm and printer, so the fragment must live in a PrinterActivity. An API key
 * and a chosen Bonjour service come back through onActivityResult, and setConnection passes
 * connection settings in from outside. All three write into the same adapter, which exists only
 * after the view has been created.
 */
package com.renriro.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.model.PrinterSetting;
import com.renriro.model.printer.ConnectionSettings;
import com.renriro.view.BonjourServicesActivity;
import com.renriro.view.PrinterActivity;
import com.renriro.view.adapter.EditPrinterSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditPrinterFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Null until onCreateView runs showData, and replaced each time the view is made again.
     */
    private EditPrinterSettingAdapter adapter;

    public static EditPrinterFragment newInstance() {
        return new EditPrinterFragment();
    }

    /**
     * adapter is created in onCreateView. An answer that comes before the view exists is not shown
     * here: the adapter shows the printer's settings when it is made.
     */
    public void setConnection(ConnectionSettings connection) {
        if (adapter != null) adapter.setConnectionSettings(null, connection);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_printer, container, false);
        ButterKnife.bind(this, rootView);
        showData();
        return rootView;
    }

    /**
     * Each row is built from a title, an icon, a description and two button labels, in the same
     * order every time. The last two rows pass empty strings for all three texts. The order of
     * rows in the list is the order they appear on screen.
     */
    private void showData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<PrinterSetting> list = new ArrayList<>();
        list.add(new PrinterSetting(
                getString(R.string.name_and_hostname),
                R.drawable.ic_settings_nametag_blue,
                getString(R.string.description_name_hostname_2),
                getString(R.string.btn_save),
                getString(R.string.btn_save)));
        list.add(new PrinterSetting(
                getString(R.string.printer_api_key),
                R.drawable.ic_settings_key_blue,
                getString(R.string.description_api_key_2),
                getString(R.string.btn_scan),
                getString(R.string.btn_save)));
        list.add(new PrinterSetting(
                getString(R.string.webcam_url),
                R.drawable.ic_settings_webcam_blue,
                getString(R.string.description_webcam_url_2),
                getString(R.string.btn_detect),
                getString(R.string.btn_skip)));
        list.add(new PrinterSetting(
                getString(R.string.connection_settings),
                R.drawable.ic_settings_connection_blue,
                "", "",""));
        list.add(new PrinterSetting(
                getString(R.string.profile_information),
                R.drawable.ic_settings_profile,
                "","",""));
        // Called once per inflate on a freshly inflated RecyclerView, so dividers do not pile up
        // when the view is made again.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // Both casts require the host to be a PrinterActivity. The adapter also receives the
        // RecyclerView itself along with the settings list.
        adapter = new EditPrinterSettingAdapter(((PrinterActivity) getActivity()).getRealm(), recyclerView, list,
                ((PrinterActivity)getActivity()).getPrinter());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent carries nothing to read, so it is ignored even when it is
        // RESULT_OK. This also keeps the getStringExtra calls below off a null Intent.
        if (data == null) return;
        // Both request codes come from PrinterActivity. Any other code, or a result other than
        // RESULT_OK, falls through with no effect.
        if (requestCode == PrinterActivity.Companion.getRC_API_KEY()) {
            if (resultCode == Activity.RESULT_OK) {
                // getStringExtra returns null when "extra_api_key" is absent, and that null is
                // passed to the adapter as is.
                String value = data.getStringExtra("extra_api_key");
                adapter.setAPIKey(value);
            }
        } else if (requestCode == PrinterActivity.Companion.getRC_BONJOUR_SERVICE()) {
            if (resultCode == Activity.RESULT_OK) { //获取到bonjour service
                // The extras are read under the keys BonjourServicesActivity defines, so the
                // sending and receiving sides use the same names.
                String name = data.getStringExtra(BonjourServicesActivity.Companion.getEXTRA_NAME());
                String ip = data.getStringExtra(BonjourServicesActivity.Companion.getEXTRA_IPADDRESS());
                adapter.setBonjourService(name, ip);
            }
        }
    }
}
