/*
 * Feeds a ListView whose first row is a storage graph and whose remaining rows each show one
 * FileInfo folder, so row n displays items.get(n - 1). The graph compares
 * CleanerHelper.whatsappSize with CleanerHelper.getTotalStorage. Both row kinds share one
 * ViewHolder class kept in the view's tag, with only the fields of its own kind filled in. Every
 * folder row gets the same click listener, and its holder records the folder name.
 */
package com.fensalin.cleaner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalin.cleaner.R;
import com.fensalin.cleaner.Model.FileInfo;
import com.fensalin.cleaner.Utils.CleanerHelper;

import java.util.ArrayList;

public class FolderListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> items;
    LayoutInflater inflater;
    View.OnClickListener clickListener;

    public FolderListAdapter(Context context, ArrayList<Object> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        clickListener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Adds one extra row for the graph, so three folders give a count of 4. With no items the
        // count is 0, so the graph is not shown either.
        return items.size() > 0 ? items.size() + 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        // Offset like getView: row n shows items.get(n - 1); the graph row has no item.
        return i == 0 ? null : items.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids change whenever items shift.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // The graph row and the folder rows are two view types, so a recycled convertView always
        // comes from a row of the same kind and its tag holds the matching holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {

        if (pos == 0) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.graph_layout, null);
                holder.totalMemoryText = (TextView) convertView.findViewById(R.id.total_memory);
                holder.whatsappMemoryText = (TextView) convertView.findViewById(R.id.whatsapp_memory);
                holder.graphLayout = (RelativeLayout) convertView.findViewById(R.id.totol_graph_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Percent of total storage, as a float. 8 GB out of 32 GB gives 25, which becomes a
            // layout weight of 0.25 with width 0 and a fixed height of 100 pixels.
            float per = (float) (CleanerHelper.whatsappSize * 100) / CleanerHelper.getTotalStorage();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 100, per / 100);

            // Background bands: 60 percent or more is danger, 30 up to 60 is warn, and below 30 is
            // ok, so 25 gets the ok border.
            if (per >= 60) {
                holder.graphLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_with_border_danger));
            } else if (per < 60 && per >= 30) {
                holder.graphLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_with_border_warn));
            } else {
                holder.graphLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_with_border_ok));
            }

            // These are LinearLayout params, so the weight takes effect only when graphLayout sits
            // inside a LinearLayout.
            holder.graphLayout.setLayoutParams(params);

            Log.v(getClass().getName(), "Alex size wap[" + CleanerHelper.whatsappSize + "]device[" + CleanerHelper.getTotalStorage() + "]per[" + per + "]");

            // Each getTotalStorage call queries StatFs again, so the graph row reads storage three
            // times per bind.
            holder.totalMemoryText.setText("Device : " + CleanerHelper.formatSize(CleanerHelper.getTotalStorage()));
            holder.whatsappMemoryText.setText("WhatsApp : " + CleanerHelper.formatSize(CleanerHelper.whatsappSize));

        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_single_item, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.folder_thumbnail);
                holder.fileCountText = (TextView) convertView.findViewById(R.id.file_count);
                holder.sizeText = (TextView) convertView.findViewById(R.id.size);
                holder.titleText = (TextView) convertView.findViewById(R.id.folder_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shift by one to skip the graph row; position 1 shows the first folder.
            FileInfo info = (FileInfo) items.get(pos - 1);

            holder.titleText.setText(info.getName());
            holder.fileCountText.setText(info.getFileCount() + " file(s)");
            holder.sizeText.setText(info.getSize());
            holder.thumbnail.setImageDrawable(context.getResources().getDrawable(info.getIconRes()));
            // convertView's tag is this holder, so folderName is reachable from the view passed to
            // the click listener.
            holder.folderName = info.getName();

            convertView.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * One holder type for both rows: graph rows fill the first three fields, and folder rows fill
     * the rest plus folderName.
     */
    public static class ViewHolder {
        RelativeLayout graphLayout;
        TextView totalMemoryText;
        TextView whatsappMemoryText;
        TextView titleText;
        TextView sizeText;
        TextView fileCountText;
        ImageView thumbnail;
        public String folderName;
    }
}
