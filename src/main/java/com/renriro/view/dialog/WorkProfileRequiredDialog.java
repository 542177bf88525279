/*
 * Shows a fixed message from the work_profile_required layout with a single OK button that only
 * closes the dialog. Once the dialog is shown, the button text is recolored. Nothing is read from
 * the arguments and no listener is notified.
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

import butterknife.ButterKnife;

import com.renriro.R;

public class WorkProfileRequiredDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // A null listener means OK just dismisses without a callback.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.work_profile_required, null);
        dialogBuilder.setView(view);
        ButterKnife.bind(this, view);

        final AlertDialog dialog = dialogBuilder.create();
        // button1 is the positive OK button, which can be found only after the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Resources resources = getResources();
                Button button = (Button) dialog.findViewById(android.R.id.button1);
                button.setTextColor(resources.getColor(R.color.colorButtonBlue));
            }
        });
        return dialog;
    }
}
