/*
 * Shows a list of ChildFiles in a RecyclerView, either as image grid cells or as detail rows. The
 * choice depends only on the fileType string given at construction, so every item of one adapter
 * uses the same layout. The caller's click and long-click listeners are attached to each item view
 * as it is created. Thumbnails load through Glide from the file path, with a per-type placeholder
 * icon. Selection is read from each item's isSelected flag, so the mark only changes when a row is
 * bound again.
 */
package com.fensalin.cleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensalin.cleaner.Model.ChildFiles;
import com.fensalin.cleaner.R;
import com.fensalin.cleaner.Utils.CleanerHelper;

import java.io.File;
import java.util.ArrayList;

public class FileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    String fileType;
    /**
     * Raw list; onBindViewHolder casts each element to ChildFiles, so any other element type
     * throws ClassCastException.
     */
    ArrayList<?> files;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    public FileRecyclerAdapter(Context context, ArrayList<?> files,String fileType,View.OnClickListener clickListener,View.OnLongClickListener longClickListener){
        this.files = files;
        this.context = context;
        this.fileType = fileType;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: 0 (grid) for video, image and gifs, 1 (list) for anything else,
        // compared ignoring case.
        return (fileType.equalsIgnoreCase("video") || fileType.equalsIgnoreCase("image") || fileType.equalsIgnoreCase("gifs")) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View gridViewCell;
        View listViewCell;
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only ever returns 0 or 1, so viewHolder is never left null here.
        switch (viewType){
            case 0: //grid view type
                gridViewCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_single,parent,false);
                viewHolder = new GridViewHolder(gridViewCell);
                break;
            case 1: // list type view
                listViewCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_item_detail,parent,false);
                viewHolder = new ListViewHolder(listViewCell);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildFiles info = (ChildFiles) files.get(position);
        // Placeholder chosen by fileType: image and video keep the image icon, and "doc" picks the
        // PDF icon when the name ends in lower-case ".pdf" and the word icon otherwise. Unknown
        // types get the generic file icon.
        int defaultImage = R.drawable.image;
        if (fileType.toLowerCase().equals("image") || fileType.toLowerCase().equals("video")) {
            // images and videos keep the default image icon
        } else if (fileType.toLowerCase().equals("audio")) {
            defaultImage = R.drawable.audio;
        } else if (fileType.toLowerCase().equals("gifs")) {
            defaultImage = R.drawable.gif;
        } else if (fileType.toLowerCase().equals("voice")) {
            defaultImage = R.drawable.voice;
        } else if (fileType.toLowerCase().equals("doc")) {
            defaultImage = info.getName().endsWith(".pdf") ? R.drawable.pdf : R.drawable.word;
        } else {
            defaultImage = R.drawable.file;
        }

        switch (holder.getItemViewType()) {
            case 0:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                // The placeholder shows until Glide has loaded the file at this path,
                // center-cropped to the cell.
                Glide.with(context).load(info.getPath()).centerCrop().placeholder(defaultImage).crossFade().into(gridViewHolder.thumbnail);
                // The tag carries the file path; the layout, the selection mark, is visible only for
                // selected files.
                gridViewHolder.selectionLayout.setTag(info.getPath());
                gridViewHolder.lastModifiedText.setText(CleanerHelper.formatDate(info.getLastModified(), "dd/MM/yy hh:mm"));
                // Visibility is set both ways because holders are recycled and may still show a
                // mark from a previous item.
                if (info.isSelected())
                    gridViewHolder.selectionLayout.setVisibility(View.VISIBLE);
                else
                    gridViewHolder.selectionLayout.setVisibility(View.GONE);
                break;
            case 1:
                ListViewHolder listViewHolder = (ListViewHolder) holder;

                Glide.with(context).load(info.getPath()).centerCrop().placeholder(defaultImage).crossFade().into(listViewHolder.thumbnail);

                listViewHolder.selectionLayout.setTag(info.getPath());
                if (info.isSelected())
                    listViewHolder.selectionLayout.setVisibility(View.VISIBLE);
                else
                    listViewHolder.selectionLayout.setVisibility(View.GONE);
                listViewHolder.lastModifiedText.setText(CleanerHelper.formatDate(info.getLastModified(), "dd/MM/yy hh:mm"));
                listViewHolder.titleText.setText(info.getName());
                // Size comes from the file on disk at bind time, so a file that no longer exists
                // shows as "0 bytes".
                listViewHolder.sizeText.setText(CleanerHelper.formatSize(new File(info.getPath()).length()));
                break;
        }
    }


    /**
     * Grid cell with a thumbnail and timestamp only; no title or size is shown.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout selectionLayout;
        public ImageView thumbnail;
        public TextView lastModifiedText;

        public GridViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.grid_image);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selection_layout_grid);
            lastModifiedText = (TextView) itemView.findViewById(R.id.last_modified);
            // Listeners are attached once per created view, so they stay across rebinds; the
            // listener receives the item view, not the position.
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Detail row that adds the file name and size to the thumbnail, timestamp and selection mark.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout selectionLayout;
        TextView titleText;
        TextView sizeText;
        public TextView lastModifiedText;
        public ImageView thumbnail;
        public ListViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.folder_thumbnail);
            titleText = (TextView) itemView.findViewById(R.id.folder_title_detail);
            sizeText = (TextView) itemView.findViewById(R.id.file_size_detail);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selection_layout_list);
            lastModifiedText = (TextView) itemView.findViewById(R.id.last_modified);
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
        }
    }
}
