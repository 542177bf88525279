/*
 * Drives an accordion-style list of printer setup steps, one row per PrinterSetting, with at most
 * one row expanded at a time as tracked by selectedItem. A single shared Printer collects values
 * from three sources: discovered services (setBonjourService), a delivered key (setAPIKey), and
 * text typed into a row and saved with its second button. Each of these advances the accordion to
 * the next row. The first button hands the current step to AddPrinterActivity, and the last
 * handled step passes the collected Printer to getPrinterConnection.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.model.Printer;
import com.renriro.model.PrinterSetting;
import com.renriro.view.AddPrinterActivity;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AddPrinterSettingAdapter extends RecyclerView.Adapter<AddPrinterSettingAdapter.ViewHolder> implements View.OnClickListener {
    
    /**
     * Sentinel for selectedItem meaning no row is open; a header tap on the open row sets it.
     */
    private static final int UNSELECTED = -1;
    private final RecyclerView recyclerView;
    private final List<PrinterSetting> printerSettings;
    private Context context;
    /**
     * Position of the expanded row. It is set to 0 when row 0 is bound, moved forward by
     * expandNextSetting, and toggled by header taps.
     */
    private int selectedItem = UNSELECTED;
    /**
     * Filled step by step and never replaced, so earlier steps' values are still present when step
     * 2 passes it on.
     */
    private Printer printer = new Printer();
    
    public AddPrinterSettingAdapter(RecyclerView recyclerView, List<PrinterSetting> printerSettings) {
        this.recyclerView = recyclerView;
        this.printerSettings = printerSettings;
    }
    
    /**
     * Fills and stores the key in row 1, then advances the selection to the next row. Before the
     * rows are laid out the key is only stored.
     */
    public void setAPIKey(String apiKey) {
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        if (holder != null) {
            holder.edt1.setText(apiKey);
        }
        printer.setApiKey(apiKey);
        
        expandNextSetting();
    }
    
    /**
     * The discovered name becomes both display name and service name. The webcam URL is built from
     * the Printer's host name, which is also shown in row 0 together with the IP address.
     */
    public void setBonjourService(String name, String ipAddress) {
        printer.setName(name);
        printer.setServiceName(name);
        printer.setIpAddress(ipAddress);
        printer.setWebcamUrl(recyclerView.getContext().getString(R.string.format_webcam_url, printer.getHostName()));
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            holder.edt1.setText(printer.getHostName());
            holder.edt2.setText(printer.getIpAddress());
        }
        
        expandNextSetting();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because onClick uses it, so it needs a holder to have been created first.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_printer_setting, parent, false));
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own adapter position is read rather than the position argument, and the
        // switch and bind below reuse it.
        PrinterSetting item = printerSettings.get(holder.getAdapterPosition());
        holder.tvName.setText(item.getName());
        holder.ivImage.setImageResource(item.getImage());
        holder.tvDescription.setText(item.getDescription());
        holder.btn1.setText(item.getBtn1());
        holder.btn2.setText(item.getBtn2());
        holder.btn1.setOnClickListener(this);
        holder.btn2.setOnClickListener(this);
        
        // Rows 0 and 1 keep edt1 but make it non-focusable with no background, so it acts as a
        // read-only display filled from code. Row 2 hides both text fields and the second button,
        // leaving only the first button.
        switch (holder.getAdapterPosition()) {
            case 0:
                holder.edt1.setFocusable(false);
                holder.edt1.setBackground(null);
                holder.edt2.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                break;
            case 1:
                holder.edt1.setFocusable(false);
                holder.edt1.setBackground(null);
                holder.edt2.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setVisibility(View.GONE);
                break;
            case 2:
                holder.edt1.setVisibility(View.GONE);
                holder.edt2.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                break;
        }
        
        // bind collapses the row instantly and clears its header. Row 0 is then re-expanded, so
        // any rebind of row 0 makes it the open step again.
        holder.bind(holder.getAdapterPosition());
        if (holder.getAdapterPosition() == 0) {
            holder.header.setSelected(true);
            holder.expandableLayout.expand();
            selectedItem = 0;
        }
    }
    
    /**
     * Moves the expansion one row down, but only when both the open row and the next row currently
     * have views. Otherwise nothing changes. For example, with 3 settings and selectedItem 0: 0 <
     * 2, so row 0 collapses, row 1 expands and selectedItem becomes 1. At selectedItem 2 the check
     * 2 < 2 fails and it stops.
     */
    private void expandNextSetting() {
        if (selectedItem < printerSettings.size() - 1) {
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            ViewHolder holderNext = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem + 1);
            if (holder == null || holderNext == null)
                return;
    
            holder.header.setSelected(false);
            holder.expandableLayout.collapse();
            holderNext.header.setSelected(true);
            holderNext.expandableLayout.expand();
            // Taken from the next holder's adapter position, which is selectedItem + 1 when the
            // lookup succeeds.
            selectedItem = holderNext.getAdapterPosition();
        }
    }
    
    @Override
    public int getItemCount() {
        return printerSettings.size();
    }
    
    @Override
    public void onClick(View view) {
        // Every row's buttons share this listener, so the action depends on selectedItem, not on
        // which row the pressed button belongs to.
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
        if(view.getId() == R.id.btn_1) {
            switch (selectedItem) {
                case 0:
                    ((AddPrinterActivity)context).navigateToBonjourServicesActivity();
                    break;
                case 1:
                    ((AddPrinterActivity)context).navigateToQRCodeActivity();
                    break;
                case 2:
                    ((AddPrinterActivity)context).getPrinterConnection(printer);
                    break;
            }
        }
        else if(view.getId() == R.id.btn_2) {
            // The second button saves the open row's edt1 text, trimmed, into the Printer for
            // steps 0 and 1. For any step it then advances the accordion.
            switch (selectedItem) {
                case 0:
                    printer.setName(holder.edt1.getText().toString().trim());
                    break;
                case 1:
                    Log.e(AddPrinterSettingAdapter.class.getSimpleName(), "save 1");
                    printer.setApiKey(holder.edt1.getText().toString().trim());
                    break;
            }
            
            expandNextSetting();
        }
    }
    
    /**
     * Also listens for header taps, which toggle rows, and for expansion progress, which keeps the
     * expanding row scrolled into view.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
        
        TextView tvName;
        ImageView ivImage;
        ImageView ivArrow;
        TextView tvDescription;
        Button btn1;
        Button btn2;
        EditText edt1;
        EditText edt2;
        ExpandableLayout expandableLayout;
        /**
         * Set by bind and compared against selectedItem to decide whether a header tap opens or
         * closes this row.
         */
        int position;
        RelativeLayout header;
        
        ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
            tvDescription = (TextView) v.findViewById(R.id.tv_description);
            btn1 = (Button) v.findViewById(R.id.btn_1);
            btn2 = (Button) v.findViewById(R.id.btn_2);
            edt1 = (EditText) v.findViewById(R.id.edt_1);
            edt2 = (EditText) v.findViewById(R.id.edt_2);
            expandableLayout = (ExpandableLayout) v.findViewById(R.id.expandable_layout);
            header = (RelativeLayout) v.findViewById(R.id.header);
            
            // The listener is registered once per holder, so it keeps working when the holder is
            // rebound to another row.
            expandableLayout.setInterpolator(new AccelerateInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
            header.setOnClickListener(this);
        }
        
        void bind(int position) {
            this.position = position;
            header.setSelected(false);
            expandableLayout.collapse(false);
        }
        
        @Override
        public void onClick(View view) {
            // The open row is collapsed first so that no two rows are ever expanded together. If
            // the tapped row was that open row, it stays collapsed and the selection is cleared.
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.header.setSelected(false);
                holder.expandableLayout.collapse();
            }
            
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                header.setSelected(true);
                expandableLayout.expand();
                selectedItem = position;
            }
        }
        
        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Runs on each expansion update, so the list keeps scrolling toward this row as it
            // opens or closes.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
