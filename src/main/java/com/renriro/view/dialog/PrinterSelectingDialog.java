/*
 * Lets the user pick one printer from a list in a dialog and reports the choice to a listener.
 * createAndShow packs the printers into the arguments as JSON. onCreateDialog inflates and binds
 * the list, then fills it by decoding that JSON in refreshPrintersList. Each row click goes to the
 * adapter's shared handler, which maps the row to its printer and calls the target fragment or,
 * without one, the hosting activity; it closes the dialog only if the listener returns true. The
 * hosting activity must be MainActivity, since onCreateDialog casts it.
 */
package com.renriro.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.constant.BundleKey;
import com.renriro.constant.FragmentTag;
import com.renriro.model.Printer;
import com.renriro.view.MainActivity;

import java.lang.reflect.Type;
import java.util.List;

public class PrinterSelectingDialog extends AppCompatDialogFragment {
    /**
     * Set in onCreateDialog; the adapter uses it for inflation and as the fallback listener.
     */
    private MainActivity activity;

    /*
    controls
     */
    @BindView(R.id.printersList)
    RecyclerView printersList;

    public static void createAndShow(FragmentManager fragmentManager, Fragment target, List<Printer> availablePrinters) {
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        // The arguments keep the list as one JSON string, which refreshPrintersList decodes again.
        bundle.putString(BundleKey.PRINTER, gson.toJson(availablePrinters));

        PrinterSelectingDialog dialog = new PrinterSelectingDialog();
        // Request code 0 is not read here; the target is what onClick notifies.
        dialog.setTargetFragment(target, 0);
        dialog.setArguments(bundle);
        // FragmentTag.PRINTER_SELECTING names this dialog in the fragment manager.
        dialog.show(fragmentManager, FragmentTag.PRINTER_SELECTING);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setTitle(R.string.select_printer);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.printer_selecting, null);
        ButterKnife.bind(this, view);
        dialogBuilder.setView(view);

        // Must follow ButterKnife.bind above, which sets the printersList field that
        // refreshPrintersList writes to.
        refreshPrintersList();
        printersList.setLayoutManager(new LinearLayoutManager(activity));
        printersList.addItemDecoration(new SimpleDividerItemDecoration(activity));

        return dialogBuilder.create();
    }

    public void refreshPrintersList() {
        Bundle bundle = getArguments();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full List<Printer> type that erasure would
        // drop, so Gson builds Printer objects.
        Type type = new TypeToken<List<Printer>>() {
        }.getType();
        List<Printer> printers = gson.fromJson(bundle.getString(BundleKey.PRINTER), type);
        // Each call builds a new adapter from the arguments, so the list shows what the bundle
        // holds at that moment.
        printersList.setAdapter(new PrinterAdapter(printers));
    }

    /*
    sub classes
     */
    private class PrinterAdapter extends RecyclerView.Adapter<PrinterViewHolder> implements View.OnClickListener {
        private List<Printer> printers;

        public PrinterAdapter(List<Printer> printers) {
            this.printers = printers;
        }

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.printer_item, parent, false);
            // One listener, the adapter itself, serves every row; onClick finds which row was
            // tapped from the clicked view.
            view.setOnClickListener(this);
            return new PrinterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position) {
            Printer printer = printers.get(position);
            holder.name.setText(printer.getName());
        }

        @Override
        public int getItemCount() {
            return printers.size();
        }

        @Override
        public void onClick(View view) {
            int position = printersList.getChildAdapterPosition(view);
            Fragment targetFragment = getTargetFragment();
            // Without a target fragment the hosting activity receives the selection
            OnPrinterSelectedListener onPrinterSelectedListener = (targetFragment == null) ? activity : (OnPrinterSelectedListener) targetFragment;
            // A false return keeps the dialog open so another printer can be chosen.
            if (onPrinterSelectedListener.onPrinterSelected(printers.get(position))) {
                dismiss();
            }
        }
    }

    private static class PrinterViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public PrinterViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnPrinterSelectedListener {
        boolean onPrinterSelected(Printer printer);
    }

}
