/*
 * Keeps a mixed list of discovered network services and shows each one by name. An item is either
 * a BonjourService or an NsdServiceInfo, and getServiceName is the only way the adapter reads it,
 * so items are matched by name. containsItem and removeItem find the first item with an equal
 * name, even if it is another object or another type. Every change sends the matching notify call,
 * so the RecyclerView updates only the affected row.
 */
package com.renriro.view.adapter;

import android.net.nsd.NsdServiceInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.druk.rx2dnssd.BonjourService;
import com.renriro.R;
import com.renriro.view.BonjourServicesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists discovered services, each a BonjourService or an NsdServiceInfo, matched by service name.
 * Tapping a BonjourService row hands it to BonjourServicesActivity.navigateToAddPrinterActivity.
 */
public class ServiceRecyclerAdapter extends RecyclerView.Adapter<ServiceRecyclerAdapter.ViewHolder> {

    private final List<Object> items = new ArrayList<>();

    /**
     * Any item that is not a BonjourService is cast to NsdServiceInfo, so an item of another type
     * throws ClassCastException here.
     */
    private static String getServiceName(Object item) {
        return item instanceof BonjourService ? ((BonjourService) item).getServiceName()
                : ((NsdServiceInfo) item).getServiceName();
    }

    /**
     * Scans the list in order and returns the first position whose name equals the given name, or
     * -1.
     */
    private int indexOf(Object service) {
        String serviceName = getServiceName(service);
        for (int i = 0; i < items.size(); i++) {
            if (getServiceName(items.get(i)).equals(serviceName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsItem(Object service) {
        return indexOf(service) != -1;
    }

    /**
     * Appends without checking for a duplicate name; a caller can ask containsItem first.
     */
    public void addItem(Object service) {
        items.add(service);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the item with the same service name, which must be listed.
     */
    public void removeItem(Object service) {
        int position = indexOf(service);
        // position is an int, so this is the by-index remove. A name that isn't listed gives -1,
        // and the removal then throws IndexOutOfBoundsException.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new listener is made on each bind and captures this item, so a recycled row always
        // opens the service it now shows.
        final Object item = items.get(position);
        holder.tvServiceName.setText(getServiceName(item));
        // Only a BonjourService carries what the activity returns; NsdServiceInfo rows only show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the list to live in a BonjourServicesActivity, because the row
                // takes its context from its parent.
                if (item instanceof BonjourService) {
                    ((BonjourServicesActivity) v.getContext()).navigateToAddPrinterActivity((BonjourService) item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvServiceName;

        ViewHolder(View itemView) {
            super(itemView);
            tvServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);
        }
    }
}
