/*
 * Backs a list of menu rows with a list of MenuItem models. Each row shows the item name in a bold
 * face when the item is selected and in a regular face otherwise, plus a switch that is visible
 * only for checkable items. Callers change the selection with select and the check state of the
 * last item with toggle. Both change the models in place and then redraw the rows through
 * notifyDataSetChanged.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.model.MenuItem;
import com.renriro.util.AppMethods;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;

    private List<MenuItem> menuItems;

    private Typeface fontNormal;

    private Typeface fontSelected;

    public boolean isChecked(int pos){
        return menuItems.get(pos).isChecked();
    }

    public void toggle(){
        // Only the last item is flipped, whatever its position on screen; an empty list gives
        // index -1 and get throws.
        MenuItem menuItem = menuItems.get(menuItems.size() - 1);
        menuItem.setChecked(!menuItem.isChecked());
        notifyDataSetChanged();
    }

    public void setMenu(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    public void select(int pos){

        // Every selection is cleared first, so at most one item stays selected after the call.
        for(MenuItem item : this.menuItems){
            item.setSelected(false);
        }

        menuItems.get(pos).setSelected(true);
        notifyDataSetChanged();
    }

    public List<MenuItem> getMenuItems(){
        return menuItems;
    }

    public MenuAdapter(Context context, List<MenuItem> menuItems) {
        mContext = context;
        fontNormal = AppMethods.getFontCoreSansD35Regular(mContext);
        fontSelected = AppMethods.getFontCoreSansD55Bold(mContext);
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
        }

        // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.switchCompat = (SwitchCompat) convertView.findViewById(R.id.switch_compat);
            convertView.setTag(holder);
        }

        MenuItem menuItem = menuItems.get(pos);
        holder.tvTitle.setTypeface(menuItem.isSelected() ? fontSelected : fontNormal);
        holder.tvTitle.setText(menuItem.getName());

        holder.switchCompat.setVisibility(menuItem.isCheckable() ? View.VISIBLE : View.GONE);
        // The switch state is set even when the switch is hidden, so a recycled row never carries
        // another item's checked state.
        holder.switchCompat.setChecked(menuItem.isChecked());

        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        SwitchCompat switchCompat;
    }
}
