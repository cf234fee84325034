/*
 * Builds the launcher screen. It asks for storage write access, then on every resume lists the
 * media folder with FileListTask code 0 and hands the result to FolderListAdapter. The adapter
 * also gets this activity as the row click listener. A tapped row carries its folder name in a
 * ViewHolder tag, and onClick turns that into a full path and a file type for DetailPage. fileType
 * maps a folder name to a type through the icon CleanerHelper.getFileIcon picks.
 */
package com.fensalin.cleaner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ListView;

import com.fensalin.cleaner.Utils.CleanerHelper;
import com.fensalin.cleaner.adapter.FolderListAdapter;

import java.util.ArrayList;

/**
 * The launcher screen: the storage graph, then one row per folder of WhatsApp's media folder. A
 * tapped row opens DetailPage on that folder.
 */
public class MainActivity extends AdActivity implements View.OnClickListener {
    ListView folderList;
    String mediaPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        folderList = (ListView) findViewById(R.id.folder_list);
        mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media";
        // Asks only when write access is not yet granted, with request code 0.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        CleanerHelper.logScreenView(this, "MainActivity");
    }

    /**
     * Lists the folders each time the screen comes to the front, so deletes made on DetailPage
     * show.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgress();
        new FileListTask(mediaPath, this) {
            @Override
            protected void onPostExecute(Object folders) {
                hideProgress();
                folderList.setAdapter(new FolderListAdapter(MainActivity.this, (ArrayList<Object>) folders, MainActivity.this));
            }
        }.execute(0);
    }

    @Override
    public void onClick(View view) {
        // The row view's tag must be a FolderListAdapter.ViewHolder. Its folderName is appended to
        // mediaPath after a slash to form the folder's full path.
        String folderName = ((FolderListAdapter.ViewHolder) view.getTag()).folderName;
        startActivity(new Intent(this, DetailPage.class)
                .putExtra(DetailPage.EXTRA_PATH, mediaPath + "/" + folderName)
                .putExtra(DetailPage.EXTRA_FILE_TYPE, fileType(folderName)));
    }

    /**
     * The file type DetailPage shows a folder as, read from its name as getFileIcon reads it.
     */
    static String fileType(String folderName) {
        // The checks run in order. Image and wallpaper icons both give "image", the gif icon gives
        // "gifs", and any other icon, such as the plain file icon, gives "doc". "Video Images"
        // gets the video icon, so it opens as "video".
        int icon = CleanerHelper.getFileIcon(folderName);
        if (icon == R.drawable.video) return "video";
        if (icon == R.drawable.image || icon == R.drawable.wallpaper) return "image";
        if (icon == R.drawable.audio) return "audio";
        if (icon == R.drawable.voice) return "voice";
        if (icon == R.drawable.gif) return "gifs";
        return "doc";
    }
}
