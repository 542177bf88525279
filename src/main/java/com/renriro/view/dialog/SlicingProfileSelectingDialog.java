/*
 * Shows the slicing profiles passed in the arguments as a tappable list and reports the tapped one
 * to the hosting activity. onCreateDialog inflates and binds the list, reads the profiles from the
 * arguments, and installs an adapter. The adapter's single click handler maps a row back to its
 * profile, notifies the activity and dismisses. The dialog has no buttons, so tapping a row is the
 * only path that reports a choice. The hosting activity must implement
 * OnSlicingProfileSelectedListener, since the click handler casts it.
 */
package com.renriro.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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

import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.constant.BundleKey;
import com.renriro.model.SlicingProfile;

import java.util.List;

public class SlicingProfileSelectingDialog extends AppCompatDialogFragment {
    /**
     * Set in onCreateDialog; used for inflation in the adapter and as the listener.
     */
    private Activity activity;

    /*
    controls
     */
    @BindView(R.id.printersList)
    RecyclerView printersList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.slicing_profile);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.slice_profile_selecting, null);
        // Binding must come before the uses of printersList below.
        ButterKnife.bind(this, view);
        dialogBuilder.setView(view);

        // The arguments must hold a serialized List of SlicingProfile under
        // BundleKey.SLICING_PROFILES. The cast is unchecked, so elements of another type fail
        // later, when a row is bound.
        List<SlicingProfile> slicingProfiles = (List<SlicingProfile>) getArguments().getSerializable(BundleKey.SLICING_PROFILES);
        printersList.setAdapter(new SlicingProfileAdapter(slicingProfiles));
        printersList.setLayoutManager(new LinearLayoutManager(activity));
        printersList.addItemDecoration(new SimpleDividerItemDecoration(activity));
        return dialogBuilder.create();
    }

    public interface OnSlicingProfileSelectedListener {
        void onSlicingProfileSelected(SlicingProfile slicingProfile);
    }

    /*
    sub classes
     */
    private class SlicingProfileAdapter extends RecyclerView.Adapter<SlicingProfileViewHolder> implements View.OnClickListener {
        private List<SlicingProfile> slicingProfiles;

        public SlicingProfileAdapter(List<SlicingProfile> slicingProfiles) {
            this.slicingProfiles = slicingProfiles;
        }

        @Override
        public SlicingProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Reuses the printer row layout; only its name view is filled.
            View view = inflater.inflate(R.layout.printer_item, parent, false);
            view.setOnClickListener(this);
            return new SlicingProfileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SlicingProfileViewHolder holder, int position) {
            SlicingProfile slicingProfile = slicingProfiles.get(position);
            holder.name.setText(slicingProfile.getDisplayName());
        }

        @Override
        public int getItemCount() {
            return slicingProfiles.size();
        }

        @Override
        public void onClick(View view) {
            // Maps the tapped row view to its adapter position, the index into slicingProfiles.
            int position = printersList.getChildAdapterPosition(view);
            SlicingProfile slicingProfile = slicingProfiles.get(position);
            // The target fragment is never consulted here; the activity always receives the
            // choice.
            OnSlicingProfileSelectedListener onSlicingProfileSelectedListener = (OnSlicingProfileSelectedListener) activity;
            onSlicingProfileSelectedListener.onSlicingProfileSelected(slicingProfile);
            dismiss();
        }
    }

    private static class SlicingProfileViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public SlicingProfileViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
