/*
 * Shows one dashboard card whose title, description and button label depend on a position number
 * given to newInstance. The position travels in the arguments Bundle under key "p". onCreateView
 * binds the views, reads the position back, then fills in the texts. The button click switches on
 * the same number: position 0 opens the storage picker, while position 1 only gets its texts and
 * its button does nothing.
 */
package com.renriro.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriro.R;
import com.renriro.constant.FragmentTag;
import com.renriro.view.MainActivity;
import com.renriro.view.StorageSelectingFragment;

public class DashboardItemFragment extends Fragment {

    /**
     * Set by newInstance and kept in the arguments Bundle, which onCreateView reads it from, so a
     * fragment made anew on restore keeps its position.
     */
    int mPos = 0;

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_description) TextView tvDescription;
    @BindView(R.id.btn) Button btn;

    /**
     * The no-argument constructor lets Android recreate the fragment itself; callers use
     * newInstance so that the position Bundle is set.
     */
    public DashboardItemFragment() {
    }

    public static DashboardItemFragment newInstance(int position) {
        DashboardItemFragment dashboardItemFragment = new DashboardItemFragment();
        dashboardItemFragment.mPos = position;
        Bundle arguments = new Bundle();
        arguments.putInt("p", position);
        dashboardItemFragment.setArguments(arguments);
        return dashboardItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard_item, container, false);
        ButterKnife.bind(this, root);
        // Must come before setValues, which switches on mPos. Example: newInstance(1) stores 1
        // under "p", so the card shows the model-browsing texts.
        mPos = getArguments().getInt("p");
        setValues();
        return root;
    }

    @OnClick(R.id.btn)
    public void onClick(View view) {
        // Only position 0 has an action: it asks the host to show a new StorageSelectingFragment
        // under its tag. The cast requires the host to be a MainActivity.
        switch (mPos) {
            case 0:
                ((MainActivity)getActivity()).showFragment(new StorageSelectingFragment(), FragmentTag.STORAGE_SELECTING);
                break;
        }
    }

    /**
     * Sets texts only for 0 and 1; any other value changes nothing, so the views keep whatever
     * text the layout gave them.
     */
    void setValues() {
        switch (mPos) {
            case 0:
                tvTitle.setText(getString(R.string.storage_account));
                tvDescription.setText(getString(R.string.select_file));
                btn.setText(getString(R.string.select_storage));
                break;
            case 1:
                tvTitle.setText(getString(R.string.browse_models));
                tvDescription.setText(getString(R.string.print_thousands));
                btn.setText(getString(R.string.start_browsing));
                break;
        }
    }

}
