/*
 * Tells the user that the video connection to a printer failed, filling the printer name from the
 * arguments into a message template. OK only closes the dialog, and its text is recolored once the
 * dialog is shown.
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
import android.widget.TextView;

import com.renriro.R;
import com.renriro.constant.BundleKey;

public class VideoErrorDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.setTitle(R.string.video_error);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.video_error, null);
        Bundle bundle = getArguments();
        TextView unableToConnectLabel = (TextView) view.findViewById(R.id.unableToConnectLabel);
        // BundleKey.PRINTER_NAME must be in the arguments; getString formats the template with the
        // name as its one argument.
        unableToConnectLabel.setText(getString(R.string.unable_to_connect_to_printer_template, bundle.getString(BundleKey.PRINTER_NAME)));
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        // The OK button (button1) exists only after show, so recoloring waits for this callback.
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
