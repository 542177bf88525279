/*
 * Drives a RecyclerView of printer cards plus an add-printer entry, choosing each row's layout
 * from the type stored on its Printer. The update methods find a printer by API key and change the
 * model. Only if that printer's card is currently laid out do they write straight into its views,
 * without notifying the adapter. Slicing progress is painted as a blue bar into a per-printer
 * bitmap kept in progressBitmaps; bind reuses that bitmap as the card background, and
 * updatePrinterState discards it once printing starts. Swipe-open state comes from
 * ViewBinderHelper and is carried across recreation through saveStates and restoreStates. mContext
 * must be a MainActivity for the casts to hold.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.renriro.R;
import com.renriro.constant.BundleKey;
import com.renriro.model.Printer;
import com.renriro.model.http.Progress;
import com.renriro.model.http.Temperature;
import com.renriro.model.http.Tool0;
import com.renriro.model.http.Tool1;
import com.renriro.model.printer.Flags;
import com.renriro.model.printer.State;
import com.renriro.util.AppMethods;
import com.renriro.util.AppSettings;
import com.renriro.view.MainActivity;
import com.renriro.view.PrinterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Printer> mPrinters = new ArrayList<>();
    /**
     * Tracks which swipe layout is open, keyed by API key; setOpenOnlyOne(true) in the constructor
     * closes any other card when one opens.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Fill used for the slicing bars, set up once in the constructor with colorButtonBlue.
     */
    private Paint paint;
    /**
     * Slicing-progress backgrounds, keyed by the printer's API key.
     */
    private Map<String, Pair<Bitmap, Canvas>> progressBitmaps;

    /**
     * Row types, compared against Printer.getType by getItemViewType and onCreateViewHolder.
     */
    public static final int TYPE_PRINTER = 1;
    public static final int TYPE_ADD_PRINTER = 2;

    public PrinterAdapter(Context aContext, List<Printer> aPrinters) {
        mContext = aContext;
        // The caller's list is held directly, so the add and remove methods below change that same
        // list.
        mPrinters = aPrinters;
        mInflater = LayoutInflater.from(aContext);
        binderHelper.setOpenOnlyOne(true);
        progressBitmaps = new HashMap<>();
        Resources resources = aContext.getResources();
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.colorButtonBlue));
        paint.setStyle(Paint.Style.FILL);
    }

    public void addDisplayPrinter(Printer printer){
        // The display printer goes first; removeDisplayPrinter assumes it is still at index 0.
        mPrinters.add(0, printer);
        notifyItemInserted(0);
    }

    public void removeDisplayPrinter(){
        mPrinters.remove(0);
        notifyItemRemoved(0);
    }

    public void addPrinter(Printer aPrinter){
        // Inserting at size - 1 keeps the current last entry at the end: with three entries the
        // new printer lands at index 2 and the old third entry moves to 3. An empty list gives -1
        // and add throws.
        int pos = mPrinters.size() - 1;
        mPrinters.add(pos, aPrinter);
        notifyItemInserted(pos);
    }

    public void updatePrinterName(RecyclerView recyclerView, Printer printer) {
        // Matches on API key and stops at the first hit. The model name is updated even when the
        // card is off screen, the TextView only when a holder is laid out.
        for (int i = 0; i < mPrinters.size(); i++ ) {
            Log.e("Iteration: " + i, String.valueOf(mPrinters.get(i).getApiKey().equals(printer.getApiKey())));

            if (mPrinters.get(i).getApiKey().equals(printer.getApiKey())) {
                PrinterViewHolder holder = (PrinterViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                mPrinters.get(i).setName(printer.getName());
                if (holder != null) {
                    holder.tvName.setText(printer.getName());
                }
                break;
            }
        }
    }

    public void updatePrinter(RecyclerView recyclerView, Printer printer) {
        for (int i = 0; i < mPrinters.size(); i++ ) {
            if (mPrinters.get(i).getApiKey().equals(printer.getApiKey())) {
                PrinterViewHolder holder = (PrinterViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // Nothing is drawn without current job data or a visible holder, and nothing is
                // stored on the model here.
                if (printer.getCurrent() != null && holder != null) {
                    updatePrintProgress(holder, printer);
                }
                break;
            }
        }
    }

    public void updatePrinterSlicingProgress(RecyclerView recyclerView, Printer printer, int slicingProgress) {
        for (int i = 0; i < mPrinters.size(); i++ ) {
            if (mPrinters.get(i).getApiKey().equals(printer.getApiKey())) {
                PrinterViewHolder holder = (PrinterViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // Without a laid-out holder the card size is unknown, so nothing is drawn and no
                // bitmap is created.
                if (holder == null) {
                    break;
                }

                holder.slicingProgressLabel.setText(mContext.getString(
                        R.string.slicing_progress_template,
                        slicingProgress
                ));

                View slicingProgressLabelParent = holder.itemView;
                // The bitmap takes the item view's size at first use, and later calls draw into it
                // at that size.
                int width = slicingProgressLabelParent.getWidth();
                int height = slicingProgressLabelParent.getHeight();

                Pair<Bitmap, Canvas> backgroundBitmap = progressBitmaps.get(printer.getApiKey());

                // On this printer's first progress, the bitmap and its canvas are created once,
                // cached by API key and set as the card background.
                if (backgroundBitmap == null) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    backgroundBitmap = new Pair<>(bitmap, canvas);
                    progressBitmaps.put(printer.getApiKey(), backgroundBitmap);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    slicingProgressLabelParent.setBackground(bitmapDrawable);
                }

                // The bar width is that percentage of the card width: a 400 px card at 25 gives a
                // 100 px bar from the left edge. The rect is painted over earlier bars, which are
                // not cleared.
                RectF rectF = new RectF(0, 0, ((float) width) / 100 * slicingProgress, height);
                backgroundBitmap.second.drawRect(rectF, paint);
                // Drawing into the bitmap does not redraw the view by itself, hence the
                // invalidate.
                slicingProgressLabelParent.invalidate();

                break;
            }
        }
    }

    public void setPrinterIPAddress(String aServiceName, String aIPAddress) {
        for (Printer printer : mPrinters) {
            // Only printer rows are matched, so the add-printer entry's service name is never
            // read. The first match gets the address and a fresh state request.
            if (printer.getType() == TYPE_PRINTER && printer.getServiceName().equals(aServiceName)) {
                printer.setIpAddress(aIPAddress);
                // request the printer state from the new address
                ((MainActivity) mContext).getPrinterState(printer);
                break;
            }
        }
    }

    public void updatePrinterState(RecyclerView recyclerView, String aApiKey, State aPrinterState) {
        for (int i = 0; i < mPrinters.size(); i++) {
            Printer printer = mPrinters.get(i);
            if (printer.getApiKey().equals(aApiKey)) {
                // The state is stored on the model even when the card is off screen, so bind can
                // colour the card later.
                printer.setState(aPrinterState);
                PrinterViewHolder printerViewHolder = (PrinterViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (printerViewHolder != null) {
                    setStateIndicatorColor(printerViewHolder.stateIndicator, aPrinterState);
                    Flags flags = null;
                    if (aPrinterState != null) {
                        flags = aPrinterState.getFlags();
                    }

                    // A null state or null flags counts as not printing and hides the printing
                    // container.
                    boolean isPrinting = flags != null && flags.isPrinting();
                    printerViewHolder.containerPrinting.setVisibility(isPrinting ? View.VISIBLE : View.GONE);

                    // Once printing starts, the slicing bitmap is removed from the cache, its
                    // label and the card background are cleared, and the bitmap is recycled.
                    // Clearing the background before recycle means the view no longer draws that
                    // bitmap.
                    if (isPrinting) {
                        Pair<Bitmap, Canvas> removedBackgroundBitmap = progressBitmaps.remove(aApiKey);

                        if (removedBackgroundBitmap != null) {
                            printerViewHolder.slicingProgressLabel.setText("");
                            printerViewHolder.itemView.setBackground(null);
                            removedBackgroundBitmap.first.recycle();
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls through to the printer layout.
        switch (viewType){
            case TYPE_ADD_PRINTER:
                View viewAddPrinter = mInflater.inflate(R.layout.item_add_printer, parent, false);
                return new AddPrinterViewHolder(viewAddPrinter);
            case TYPE_PRINTER:
            default:
                View viewPrinter = mInflater.inflate(R.layout.item_printer, parent, false);
                return new PrinterViewHolder(viewPrinter);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        switch (h.getItemViewType()){
            case TYPE_ADD_PRINTER:
                AddPrinterViewHolder addPrinterViewHolder = (AddPrinterViewHolder) h;
                // The add-printer entry only opens the add-printer screen in MainActivity.
                addPrinterViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).navigateToAddPrinterActivity();
                    }
                });
                break;
            case TYPE_PRINTER:
                PrinterViewHolder holder = (PrinterViewHolder) h;
                // The position is range-checked before get, so an out-of-range bind leaves the
                // holder unchanged.
                if(mPrinters != null && position >= 0 && position < mPrinters.size()) {
                    Printer printer = mPrinters.get(position);
                    // Bind the data efficiently with the holder.
                    binderHelper.bind(holder.swipeLayout, printer.getApiKey());
                    holder.bind(printer);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's own type field picks the row layout, so the list can mix printers with the
        // add-printer entry at any position.
        return mPrinters.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null==mPrinters ? 0 : mPrinters.size();
    }

    private class AddPrinterViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        AddPrinterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
    }

    class PrinterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress_bar_extruder_2_temp) ProgressBar progressBarExtruder2Temp;
        @BindView(R.id.tv_extruder_2_temp) TextView tvExtruder2Temp;
        @BindView(R.id.tv_extruder_1_temp) TextView tvExtruder1Temp;
        @BindView(R.id.tv_file_name) TextView tvFileName;
        @BindView(R.id.progress_bar_extruder_temp) ProgressBar progressBarExtruderTemp;
        @BindView(R.id.tv_bed_temp) TextView tvBedTemp;
        @BindView(R.id.tv_extruder_1) TextView tvExtruder1;
        @BindView(R.id.progress_bar_bed_temp) ProgressBar progressBarBedTemp;
        @BindView(R.id.container_extruder_2) LinearLayout containerExtruder2;
        @BindView(R.id.tv_progress_percent_time) TextView tvProgressPercentTime;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.slicingProgressLabel) TextView slicingProgressLabel;
        private SwipeRevealLayout swipeLayout;
        private TextView btnDelete;
        private TextView btnEdit;
        private TextView btnWifi;
        private TextView tvName;
        private ViewGroup flTopView;
        private View stateIndicator;
        private ViewGroup containerPrinting;

        PrinterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            flTopView = (ViewGroup) itemView.findViewById(R.id.fl_top_view);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            btnDelete = (TextView) itemView.findViewById(R.id.btn_delete);
            btnEdit = (TextView) itemView.findViewById(R.id.btn_edit);
            btnWifi = (TextView) itemView.findViewById(R.id.btn_wifi);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            stateIndicator = itemView.findViewById(R.id.stateIndicator);
            containerPrinting = (ViewGroup) itemView.findViewById(R.id.container_printing);
        }

        /**
         * The click listeners are rebuilt on every bind so they capture the printer now shown.
         */
        void bind(final Printer printer){

            flTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card tap passes 0 as the position extra; the edit button passes 2.
                    navigateToPrinterActivity(printer, 0);
                }
            });

            tvName.setText(printer.getName());
            // A reused card shows only this printer's slicing progress.
            Pair<Bitmap, Canvas> backgroundBitmap = progressBitmaps.get(printer.getApiKey());
            // The new BitmapDrawable wraps the cached bitmap, so later drawing through the cached
            // Canvas also shows on this card.
            itemView.setBackground(backgroundBitmap == null ? null : new BitmapDrawable(backgroundBitmap.first));

            // The state comes from the model, which updatePrinterState keeps current even for
            // off-screen cards.
            setStateIndicatorColor(stateIndicator, printer.getState());

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDeletePrinter(printer);
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToPrinterActivity(printer, 2);
                }
            });

            btnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mContext).alertPrinterWifi();
                }
            });

        }

    }

    /**
     * Grey when there is no state, red when either error flag is set, green when any of the
     * operational, paused, printing, ready or SD-ready flags is set, and grey otherwise. Error is
     * checked first, so a printer that is both printing and in error shows red. Flags must be
     * non-null whenever the state is, and the indicator background must be a GradientDrawable or
     * the cast throws.
     */
    private void setStateIndicatorColor(View stateIndicator, State printerState) {
        int color = Color.GRAY;
        if (printerState != null) {
            Flags flags = printerState.getFlags();

            if (flags.isError() || flags.isClosedOrError()) {
                color = Color.RED;
            } else if (flags.isOperational() ||
                    flags.isPaused() ||
                    flags.isPrinting() ||
                    flags.isReady() ||
                    flags.isSdReady()
                    ) {

                color = Color.GREEN;
            }
        }

        GradientDrawable gradientDrawable = (GradientDrawable) stateIndicator.getBackground();
        gradientDrawable.setColor(color);
    }

    /**
     * Saves which swipe layouts are open into the Bundle; restoreStates reads them back after
     * recreation.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    private void alertDeletePrinter(final Printer printer){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(mContext.getString(R.string.delete_printer));
        dialogBuilder.setMessage(mContext.getString(R.string.cannot_undo_printer_removal));
        dialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up now, since the list may have changed while the dialog was open. A
                // printer that is no longer listed is left alone.
                int pos = mPrinters.indexOf(printer);
                if (pos < 0) {
                    return;
                }
                // Deleting the display printer also turns display mode off in settings and flips
                // the last menu item's check through the menu adapter.
                if(printer.isDisplay()){
                    new AppSettings(mContext).setDisplayMode(false);
                    ((MainActivity)mContext).getMenuAdapter().toggle();
                }
                // The row is removed from the list and the adapter before the printer is removed
                // from Realm via MainActivity.
                mPrinters.remove(pos);
                notifyItemRemoved(pos);
                ((MainActivity)mContext).removePrinterFromRealm(printer);
            }
        });
        // Cancel just dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    private void navigateToPrinterActivity(Printer printer, int pos){
        // A printer with no known state opens nothing.
        if(printer.getState() != null) {
            Intent intent = new Intent(mContext, PrinterActivity.class);
            // The printer travels as JSON from AppMethods.getRealmGson rather than as a parcel.
            intent.putExtra(BundleKey.PRINTER, AppMethods.getRealmGson().toJson(printer));
            intent.putExtra(PrinterActivity.Companion.getEXTRA_POSITION(), pos);
            mContext.startActivity(intent);
        }
    }

    private void updatePrintProgress(PrinterViewHolder holder, Printer printer) {
        // Temperature and tool0 data must be non-null; tool1, bed and completion are each
        // optional.
        Temperature temperature = printer.getCurrent().getTemperature();
        Tool0 tool0 = temperature.getTool0();

        double tool0ActualTemperature = tool0.getActual();
        double tool0TargetTemperature = tool0.getTarget();

        holder.tvExtruder1Temp.setText(mContext.getString(R.string.temperature, tool0ActualTemperature, tool0TargetTemperature));
        // The target is the bar maximum and the actual value its progress, both truncated to int:
        // a target of 210.0 with an actual of 180.6 gives max 210 and progress 180.
        holder.progressBarExtruderTemp.setMax((int) tool0TargetTemperature);
        holder.progressBarExtruderTemp.setProgress((int) tool0ActualTemperature);

        int containerExtruder2Visibility;
        int tvExtruder1TextResourceId;

        Tool1 tool1 = temperature.getTool1();
        // With one extruder the second row is hidden and the first is labelled with the plain
        // extruder string. A second tool shows the second row and relabels the first.
        if (tool1 == null) {
            containerExtruder2Visibility = View.GONE;
            tvExtruder1TextResourceId = R.string.extruder;
        } else {
            containerExtruder2Visibility = View.VISIBLE;
            tvExtruder1TextResourceId = R.string.extruder_1;

            double tool1ActualTemperature = tool1.getActual();
            double tool1TargetTemperature = tool1.getTarget();
            holder.tvExtruder2Temp.setText(mContext.getString(R.string.temperature, tool1ActualTemperature, tool1TargetTemperature));
            holder.progressBarExtruder2Temp.setMax((int) tool1TargetTemperature);
            holder.progressBarExtruder2Temp.setProgress((int) tool1ActualTemperature);
        }

        holder.containerExtruder2.setVisibility(containerExtruder2Visibility);
        holder.tvExtruder1.setText(tvExtruder1TextResourceId);

        if(temperature.getBed() != null) {
            holder.tvBedTemp.setText(mContext.getString(R.string.temperature, temperature.getBed().getActual(), temperature.getBed().getTarget()));
            holder.progressBarBedTemp.setMax(temperature.getBed().getTarget().intValue());
            holder.progressBarBedTemp.setProgress(temperature.getBed().getActual().intValue());
        }

        // Job and file must be present whenever current data is.
        holder.tvFileName.setText(printer.getCurrent().getJob().getFile().getName());

        Progress progress = printer.getCurrent().getProgress();

        // Without a completion value, the previous percent text and bar stay as they were.
        if(progress.getCompletion() != null ) {
            holder.tvProgressPercentTime.setText(mContext.getString(R.string.format_progress_percent_time,
                    AppMethods.formatDecimal(progress.getCompletion()),
                    AppMethods.getDurationBreakdown(progress.getPrintTimeLeft() * 1000)));

            // The bar takes the completion truncated to a whole number, so 42.7 shows as 42.
            holder.progressBar.setProgress(progress.getCompletion().intValue());
        }

    }
}
