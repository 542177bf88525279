/*
 * Shows an append-only list of command strings in a RecyclerView, one row per string. Callers push
 * text through addCommand, which stores it and announces a single insertion. RecyclerView then
 * asks for a row and binds it from the same list.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriro.R;

import java.util.ArrayList;
import java.util.List;

public class TerminalAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Rows are bound by index into this list, so its order is the display order.
     */
    private List<String> commands;

    public TerminalAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        commands = new ArrayList<>();
    }

    public void addCommand(String command) {
        commands.add(command);
        // The new item is always last. After adding to a list of two, size is 3 and position 2 is
        // announced, so only that row is bound instead of redrawing all.
        notifyItemInserted(commands.size() - 1);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_terminal_command, parent, false);
        return new CommandViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String command = commands.get(position);
        // The adapter is raw, so the holder arrives typed as the base class; the cast holds
        // because onCreateViewHolder only creates CommandViewHolder.
        CommandViewHolder viewHolder = (CommandViewHolder) holder;
        viewHolder.tvCommand.setText(command);
    }

    public int getItemCount() {
        return commands.size();
    }

    private class CommandViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCommand;

        CommandViewHolder(View itemView) {
            super(itemView);
            tvCommand = (TextView) itemView.findViewById(R.id.tv_command);
        }
    }

}
