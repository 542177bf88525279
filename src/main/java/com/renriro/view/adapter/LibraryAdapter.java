/*
 * Adapts a list of File models to rows that show a name and a size. A row is inflated once per
 * holder, and binding only swaps the text, the size visibility and the tag. A recycled row
 * therefore has each of these reset on every bind.
 */
package com.renriro.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriro.R;
import com.renriro.model.File;
import com.renriro.util.AppMethods;

import java.util.List;

/**
 * One row per file or folder. Each row carries its File as its tag, and a tap goes to the given
 * listener, which reads the tag.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {

    private List<File> files;
    private View.OnClickListener onClickListener;

    public LibraryAdapter(List<File> files, View.OnClickListener onClickListener) {
        // The adapter keeps the caller's list, not a copy, so changes to that list show only after
        // a notify call on this adapter.
        this.files = files;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_file, parent, false);
        // One listener serves every row and is set when the row is created, not on each bind. It
        // must read the tag at click time to learn which File was tapped.
        view.setOnClickListener(onClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = files.get(position);
        // The tag is replaced on every bind, so a recycled row always reports the File it now
        // shows. The size view is likewise set to GONE or VISIBLE each time, never left over from
        // an earlier folder.
        holder.itemView.setTag(file);
        holder.tvName.setText(file.getName());
        // Folders show no size.
        holder.tvSize.setVisibility(file.isFolder() ? View.GONE : View.VISIBLE);
        // The size text is written for folders too, where the view is hidden.
        holder.tvSize.setText(AppMethods.humanReadableByteCount(file.getSize(), true));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvSize;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvSize = (TextView) itemView.findViewById(R.id.tv_file_size);
        }
    }
}
