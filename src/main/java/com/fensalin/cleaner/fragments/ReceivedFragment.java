/*
 * Shows the host activity's received files in a four-column grid and turns taps on them into
 * either selection toggles or opening the file. The fragment keeps no file list of its own:
 * onAttach stores the host as a DetailPage, and every later step reads and writes that object's
 * received list, adapter, file type, selection flag and toolbar controls. onCreateView builds the
 * adapter with the two listeners, both of which route into onItemClick, and that method picks
 * between selecting and viewing from the shared selection flag. onAttach must therefore run before
 * the view is created or any item is clicked.
 */
package com.fensalin.cleaner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalin.cleaner.DetailPage;
import com.fensalin.cleaner.ExoPlayer;
import com.fensalin.cleaner.R;
import com.fensalin.cleaner.Utils.DebugLog;
import com.fensalin.cleaner.adapter.FileRecyclerAdapter;

import java.io.File;

public class ReceivedFragment extends Fragment {
    /**
     * Grid built in onCreateView; it stays null until then.
     */
    RecyclerView recyclerView;
    /**
     * Host activity cast in onAttach; it holds the file list, adapter and selection state this
     * fragment works on.
     */
    DetailPage detailPage;
    String logTag = "ReceivedFrag";

    /**
     * Passed to the adapter for every item; a plain tap either toggles selection or opens the
     * file, depending on the host's selection flag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick(view);
        }
    };
    /**
     * A long press switches the host into selection mode first, so the same press already toggles
     * the pressed item instead of opening it; returning true consumes the event so no plain click
     * follows.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            detailPage.selectionMode = true;
            onItemClick(v);
            return true;
        }
    };

    public ReceivedFragment() {
    }

    /**
     * Stores the state through setSelected on the first entry whose path matches ignoring case.
     * Later duplicates keep their old state, and with no match the list is unchanged.
     * notifyDataSetChanged() on the adapter runs either way.
     */
    private void setFileChecked(String filepath, boolean newSelectedState) {
        DebugLog.verbose(logTag, "Robin checking update for [" + filepath + "]state[" + newSelectedState + "]");

        for (int i = 0; i < detailPage.receivedFiles.size(); i++) {
            // Both sides are compared without case, so a tag of "/Sdcard/A.jpg" matches a stored
            // "/sdcard/a.JPG".
            if (detailPage.receivedFiles.get(i).getPath().toLowerCase().equalsIgnoreCase(filepath)) {
                detailPage.receivedFiles.get(i).setSelected(newSelectedState);
                break;
            }
        }
        // Redraws every grid item so the stored flags and the on-screen overlays agree.
        detailPage.receivedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot; for example
     * "/sdcard/Doc.PDF?v=2" loses its query, leaving "PDF", which is returned as "pdf".
     */
    private String getFileExtension(String path) {
        String ext = null;
        if (path.contains("?")) {
            path = path.substring(0, path.indexOf("?"));
        }
        if (path.lastIndexOf(".") == -1) {
            return null;
        } else {
            ext = path.substring(path.lastIndexOf(".") + 1);

            // A percent escape ends the extension, so "clip.mp3%20" gives "mp3".
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            // A slash means the last dot sat in a folder name: "/a.b/c" first yields "b/c", then
            // "b".
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }

    /**
     * Finds the item's overlay layout, takes the file path from its tag, and either flips the
     * selection or opens the file by type.
     */
    private void onItemClick(View view) {
        /* Images, videos and gifs use a different item layout than the other types,
        so the tagged child holding the file path is looked up accordingly
        */
        RelativeLayout relativeLayout;
        if (detailPage.fileType.equalsIgnoreCase("video") || detailPage.fileType.equalsIgnoreCase("image") || detailPage.fileType.equalsIgnoreCase("gifs")) {
            ViewGroup viewGroup = (ViewGroup) view;
            relativeLayout = (RelativeLayout) viewGroup.getChildAt(1);
        } else {
            ViewGroup viewGroup = (ViewGroup) view;
            ViewGroup viewGroup1 = (ViewGroup) viewGroup.getChildAt(0);
            relativeLayout = (RelativeLayout) viewGroup1.getChildAt(1);
        }
        // The path stored as the overlay's tag is both the key setFileChecked matches and the file
        // opened below.
        String filepath = (String) relativeLayout.getTag();

        if (detailPage.selectionMode) {
            boolean isPrevSelected = false;
            // The overlay's visibility is the on-screen selection mark: visible means the item was
            // selected before this tap.
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                isPrevSelected = true;
            }
            boolean isCurrentlySelectedState = !isPrevSelected;
            setFileChecked(filepath, isCurrentlySelectedState);

            if (isPrevSelected) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            // The select-all box is ticked only when the selected count equals the host's static
            // total, e.g. 5 of 5; deselecting one of them unticks it.
            if (detailPage.getSelectedFiles().size() == DetailPage.totalFileCount) {
                detailPage.selectAllCheckBox.setChecked(true);

            } else {
                detailPage.selectAllCheckBox.setChecked(false);
            }
            // Delete and share appear only while at least one file is selected; clearing the last
            // selection hides both.
            if (detailPage.getSelectedFiles().size() == 0) {
                detailPage.deleteButton.setVisibility(View.GONE);
                detailPage.shareButton.setVisibility(View.GONE);
            } else {
                detailPage.deleteButton.setVisibility(View.VISIBLE);
                detailPage.shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Files are handed out as content URIs through the app's FileProvider, whose authority
            // is the package name followed by ".provider".
            Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", new File(filepath));
            if (detailPage.fileType.equalsIgnoreCase("image")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "image/*");
                // The grant lets the receiving viewer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (detailPage.fileType.equalsIgnoreCase("video") || detailPage.fileType.equalsIgnoreCase("gifs")) {
                // Videos and gifs play in the app's own ExoPlayer activity, which receives the URI
                // as the string extra "media".
                Intent intent = new Intent(getActivity(), ExoPlayer.class).putExtra("media", fileUri.toString());
                startActivity(intent);
            } else if (detailPage.fileType.equalsIgnoreCase("voice") || detailPage.fileType.equalsIgnoreCase("audio")) {
                Intent intent = new Intent(getActivity(), ExoPlayer.class).putExtra("media", fileUri.toString());
                startActivity(intent);
            } else {
                // An empty tag leaves no path to take an extension from, so nothing is opened.
                if (!filepath.isEmpty()) {
                    String ex = getFileExtension(filepath);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type comes from Android's extension table, e.g. "pdf" maps to
                    // "application/pdf".
                    String type = mime.getMimeTypeFromExtension(ex);
                    intent.setDataAndType(fileUri, type);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // When no installed app handles the type, a toast reports it instead of the
                    // exception escaping.
                    try {
                        getActivity().startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex1) {
                        Toast.makeText(getActivity(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView noFile = (TextView) view.findViewById(R.id.no_file);
        // Four columns; the span lookup below lets some items take all four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Without files no adapter is built, the grid is hidden and the "no file" text is shown.
        if (detailPage.receivedFiles != null && detailPage.receivedFiles.size() > 0) {
            // Stored on the host so setFileChecked can refresh it after a selection change.
            detailPage.receivedAdapter = new FileRecyclerAdapter(getActivity(), detailPage.receivedFiles, detailPage.fileType, clickListener, longClickListener);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items of view type 0 fill one of the four columns; every other type spans
                    // the full width.
                    int viewType = detailPage.receivedAdapter.getItemViewType(position);
                    if (viewType == 0) {
                        return 1;
                    } else
                        return 4;

                }
            });
            recyclerView.setAdapter(detailPage.receivedAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            noFile.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noFile.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is not a DetailPage; every other
        // method here depends on this reference.
        detailPage = (DetailPage) activity;
    }
}
