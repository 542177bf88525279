/*
 * Asks the user to confirm cancelling a print with a yes/no alert dialog. Only the positive button
 * has a listener: this dialog's onClick, which notifies the target fragment and dismisses. The
 * negative button closes the dialog without telling anyone. The target fragment must implement
 * OnPrintCancellationConfirmedListener, since onClick casts it.
 */
package com.renriro.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.renriro.R;

public class PrintCancellationConfirmingDialog extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(R.string.yes, this);
        dialogBuilder.setNegativeButton(R.string.no, null);
        dialogBuilder.setTitle(R.string.cancel_print);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.print_cancellation_confirmation, null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();

        // Buttons exist only after the dialog is shown, so their colors are set here: button1 is
        // yes, button2 is no.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Resources resources = getResources();
                Button button = (Button) dialog.findViewById(android.R.id.button1);
                button.setTextColor(resources.getColor(R.color.colorButtonBlue));

                button = (Button) dialog.findViewById(android.R.id.button2);
                button.setTextColor(resources.getColor(R.color.colorButtonRed));
            }
        });

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The target is read at click time, so whatever target was set before showing is used; a
        // target that is not this listener throws ClassCastException.
        OnPrintCancellationConfirmedListener onPrintCancellationConfirmedListener = (OnPrintCancellationConfirmedListener) getTargetFragment();
        onPrintCancellationConfirmedListener.onPrintCancellationConfirmed();
        dismiss();
    }

    public interface OnPrintCancellationConfirmedListener {
        void onPrintCancellationConfirmed();
    }

}
