/*
 * Asks for one line of text in an alert dialog and hands the trimmed result back to the fragment
 * set as its target. The title resource id read from the arguments is both the dialog's heading
 * and the key passed back, so one listener can tell which value it is receiving. The target
 * fragment must implement both OnTextChangedListener and DialogInterface.OnShowListener, since
 * both are cast from it.
 */
package com.renriro.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriro.R;
import com.renriro.constant.BundleKey;

public class EditTextDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /*
     controls
      */
    @BindView(R.id.editText)
    EditText editText;
    /**
     * String resource id from the arguments under BundleKey.TITLE; getInt yields 0 if the key is
     * absent.
     */
    private int title;
    private Fragment targetFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        targetFragment = getTargetFragment();
        title = getArguments().getInt(BundleKey.TITLE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(R.string.set, this);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.temperature_changing, null);
        dialogBuilder.setView(view);
        // Binding must run on the inflated view before onClick reads editText.
        ButterKnife.bind(this, view);
        final AlertDialog dialog = dialogBuilder.create();

        // Button views exist only once the dialog is shown, so recoloring waits for this callback;
        // button1 is the positive button, button2 the negative.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Resources resources = getResources();
                Button button = (Button) dialog.findViewById(android.R.id.button1);
                button.setTextColor(resources.getColor(R.color.colorButtonBlue));

                button = (Button) dialog.findViewById(android.R.id.button2);
                button.setTextColor(resources.getColor(R.color.colorButtonRed));

                DialogInterface.OnShowListener onShowListener = (DialogInterface.OnShowListener) targetFragment;
                // Forwards the show event so the target can act on the visible dialog.
                onShowListener.onShow(dialogInterface);
            }
        });

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String text = editText.getText().toString().trim();
        // Input that is empty or only whitespace is not reported to the target.
        if (!text.isEmpty()) {
            OnTextChangedListener onTextChangedListener = (OnTextChangedListener) targetFragment;
            onTextChangedListener.onTextChanged(title, text);
            dismiss();
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(int title, String text);
    }
}
