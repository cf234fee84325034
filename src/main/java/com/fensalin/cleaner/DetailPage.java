/*
 * Lists a folder's files and the files of its Sent subfolder through two FileListTask runs. It
 * keeps them in public lists that the page fragments and adapters read, and handles select-all,
 * delete and share across both lists. loadFiles chains the runs: the sent listing starts only from
 * the received result, and only then are totalFileCount and the pager set. selectionMode, each
 * ChildFiles selected flag, the box and the two adapters are shared state. selectAll and
 * deleteSelectedFiles update all of them together.
 */
package com.fensalin.cleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fensalin.cleaner.Model.ChildFiles;
import com.fensalin.cleaner.Utils.CleanerHelper;
import com.fensalin.cleaner.adapter.FileRecyclerAdapter;
import com.fensalin.cleaner.adapter.TabPagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * One folder's files on two pages: Received lists the folder itself and Sent its Sent subfolder.
 */
public class DetailPage extends AdActivity {
    /**
     * Callers must fill both extras. onCreate reads them without a check, so a missing path fails
     * at new File(path) and a missing type fails in loadFiles at equalsIgnoreCase.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FILE_TYPE = "fileType";

    /**
     * The number of files listed on both pages.
     */
    public static int totalFileCount;

    public String fileType;
    /**
     * Both lists are null until the first load finishes, and every load replaces them with new
     * list objects rather than refilling them. getSelectedFiles and selectAll iterate both, so
     * they rely on a finished load.
     */
    public ArrayList<ChildFiles> receivedFiles, sentFiles;
    /**
     * These stay null until the pages set them; selectAll skips a null adapter.
     */
    public FileRecyclerAdapter receivedAdapter, sentAdapter;
    /**
     * True while files are being picked; selectAll sets it to the box state and
     * deleteSelectedFiles clears it.
     */
    public boolean selectionMode;
    public CheckBox selectAllCheckBox;
    public Button deleteButton, shareButton;
    String path;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        path = getIntent().getStringExtra(EXTRA_PATH);
        fileType = getIntent().getStringExtra(EXTRA_FILE_TYPE);
        // The title is the last path segment, so a path ending in "/Media/Images" shows "Images".
        setTitle(new File(path).getName());
        viewPager = (ViewPager) findViewById(R.id.pager);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all);
        deleteButton = (Button) findViewById(R.id.delete);
        shareButton = (Button) findViewById(R.id.share);
        // The tab headers only move the pager: page 0 is Received and page 1 is Sent.
        findViewById(R.id.tab_received).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tab_sent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // A click, not a checked-state listener: the fragments set the box themselves.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(selectAllCheckBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedFiles();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelectedFiles();
            }
        });
        CleanerHelper.logScreenView(this, "DetailPage");
        // Loading comes last, so the views and listeners above exist before any result reaches
        // showPages.
        loadFiles();
    }

    /**
     * Lists the folder into receivedFiles, then its Sent subfolder into sentFiles, and shows the
     * pages anew. Voice notes lie in sub-folders, so they are listed with code 2.
     */
    void loadFiles() {
        showProgress();
        // The check ignores case, so "voice" or "Voice" give code 2, while any other type, such as
        // "image" or "doc", gives 1. Both listings use the same code.
        final Integer code = fileType.equalsIgnoreCase("voice") ? 2 : 1;
        new FileListTask(path, this) {
            @Override
            protected void onPostExecute(Object received) {
                receivedFiles = (ArrayList<ChildFiles>) received;
                // Started from the first result, so receivedFiles is set before the count is taken
                // and the pages are built.
                new FileListTask(path + "/Sent", DetailPage.this) {
                    @Override
                    protected void onPostExecute(Object sent) {
                        sentFiles = (ArrayList<ChildFiles>) sent;
                        // For example, two received files and one sent file give 3.
                        totalFileCount = receivedFiles.size() + sentFiles.size();
                        hideProgress();
                        showPages();
                    }
                }.execute(code);
            }
        }.execute(code);
    }

    private void showPages() {
        // The first load creates a two-page adapter. A reload, such as the one after a delete,
        // only notifies the adapter, so the pager is not rebuilt.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 2));
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Walks received files first, then sent, each in list order, and returns a new list. With a, b
     * and c received and a and b picked, the result is [a, b]; with nothing picked it is empty.
     */
    public ArrayList<ChildFiles> getSelectedFiles() {
        ArrayList<ChildFiles> selected = new ArrayList<>();
        for (ArrayList<ChildFiles> files : new ArrayList[]{receivedFiles, sentFiles}) {
            for (ChildFiles file : files) {
                if (file.isSelected()) {
                    selected.add(file);
                }
            }
        }
        return selected;
    }

    void selectAll(boolean selected) {
        selectionMode = selected;
        // Every file on both pages gets the flag, including files on a page not yet shown.
        for (ArrayList<ChildFiles> files : new ArrayList[]{receivedFiles, sentFiles}) {
            for (ChildFiles file : files) {
                file.setSelected(selected);
            }
        }
        showSelectionActions(selected);
        for (FileRecyclerAdapter adapter : new FileRecyclerAdapter[]{receivedAdapter, sentAdapter}) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showSelectionActions(boolean show) {
        deleteButton.setVisibility(show ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes each picked file, then leaves selection mode, unchecks the box and hides the actions
     * before reloading. The reload replaces both lists, so the deleted files drop out and
     * totalFileCount falls.
     */
    void deleteSelectedFiles() {
        for (ChildFiles file : getSelectedFiles()) {
            new File(file.getPath()).delete();
        }
        selectionMode = false;
        selectAllCheckBox.setChecked(false);
        showSelectionActions(false);
        loadFiles();
    }

    void shareSelectedFiles() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ChildFiles file : getSelectedFiles()) {
            // The authority is the package name plus ".provider", so each file's URI comes from
            // the app's FileProvider. Selection mode is left as it is after sharing.
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(file.getPath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type lets one send carry a mixed selection, such as images and documents
        // together.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
