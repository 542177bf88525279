/*
 * Scans for Wi-Fi networks and lists what the system finds. onCreate binds the list, registers a
 * receiver for finished scans and asks for a scan. scan first makes sure location permission is
 * held, requesting it if needed, and the receiver hands each new result set to the adapter. The
 * receiver stays registered from onCreate to onDestroy, so scans that other apps start also
 * refresh the list.
 */
package com.renriro.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.view.adapter.HotSpotsAdapter;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the Wi-Fi networks in range. Every finished scan replaces the list; a row opens
 * WifiActivity for its network.
 */
public class HotSpotsActivity extends BaseActivity {

    /**
     * Scan results are handed only to apps that hold the location permission.
     */
    private static final int RC_LOCATION = 114;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    private final HotSpotsAdapter adapter = new HotSpotsAdapter();
    private WifiManager wifiManager;

    /**
     * Reads the results kept by WifiManager, not the intent, so each broadcast gives the latest
     * full set.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setScanResults(wifiManager.getScanResults());
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_hot_spots;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes after super.onCreate because BaseActivity sets the layout there.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registered before the first scan, so the results of that scan are not missed.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        scan();
    }

    /**
     * EasyPermissions calls this again once RC_LOCATION is granted, and the scan starts then.
     */
    @AfterPermissionGranted(RC_LOCATION)
    public void scan() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_location), RC_LOCATION, perms);
        } else {
            // The results arrive later through scanReceiver, not from this call.
            wifiManager.startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions lets it run scan again once the permission is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }
}
