/*
 * Shows Wi-Fi scan results as a list with the network name, a lock when the network needs
 * credentials and a four-step signal icon. The list starts empty and is replaced as a whole by
 * setScanResults. Tapping a row starts WifiActivity with that ScanResult as an extra.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.wifi.WifiActivity;

import java.util.List;

public class HotSpotsAdapter extends RecyclerView.Adapter<HotSpotsAdapter.ViewHolder> {

    /**
     * Icons run from weakest to strongest; the array length sets how many levels the signal is
     * split into.
     */
    private static final int[] SIGNAL_LEVEL = {
            R.drawable.ic_wifi_0_icon,
            R.drawable.ic_wifi_1_icon,
            R.drawable.ic_wifi_2_icon,
            R.drawable.ic_wifi_3_icon,
    };

    private List<ScanResult> mScanResults;

    public void setScanResults(List<ScanResult> scanResults) {
        mScanResults = scanResults;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotspot, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mScanResults.get(position));
    }

    @Override
    public int getItemCount() {
        // Null before the first setScanResults call, which counts as an empty list.
        return mScanResults == null ? 0 : mScanResults.size();
    }

    private void launchWifiConnector(Context context, ScanResult hotspot) {
        Intent intent = new Intent(context, WifiActivity.class);
        // ScanResult is Parcelable, so it can travel in the intent; the key is a plain string that
        // the receiver has to match.
        intent.putExtra("com.renriro.wifi.extra.HOTSPOT", hotspot);
        context.startActivity(intent);
    }

    /**
     * A network counts as protected when its capability string mentions WEP, PSK or EAP; an open
     * network listing only ESS gets no lock.
     */
    private boolean isHotSpotProtected(ScanResult scanResult) {
        return scanResult.capabilities.contains("WEP") ||
                scanResult.capabilities.contains("PSK") ||
                scanResult.capabilities.contains("EAP");
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView ivLock, ivSignal;
        TextView tvSSID;

        ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            tvSSID = (TextView) itemView.findViewById(R.id.tv_ssid);
            ivLock = (ImageView) itemView.findViewById(R.id.iv_lock);
            ivSignal = (ImageView) itemView.findViewById(R.id.iv_signal);
        }

        void bind(final ScanResult scanResult) {
            tvSSID.setText(scanResult.SSID);
            ivLock.setVisibility(isHotSpotProtected(scanResult) ? View.VISIBLE : View.GONE);
            // calculateSignalLevel maps the RSSI to a level from 0 to 3 here, which always indexes
            // inside the array; a stronger signal picks a fuller icon.
            int signalIcon = SIGNAL_LEVEL[WifiManager.calculateSignalLevel(scanResult.level, SIGNAL_LEVEL.length)];
            ivSignal.setImageResource(signalIcon);
            // The listener is set on every bind, so a recycled row opens the hotspot it now shows.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchWifiConnector(mView.getContext(), scanResult);
                }
            });
        }
    }
}
