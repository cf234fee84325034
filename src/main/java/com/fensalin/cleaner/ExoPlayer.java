/*
 * Plays one media item: onCreate hands the URI string from the "media" extra to a VideoView,
 * anchors a MediaController to it and starts playback at once.
 */
package com.fensalin.cleaner;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fensalin.cleaner.Utils.CleanerHelper;

/**
 * The player screen: plays the URI of its "media" extra with the framework's VideoView, which
 * plays audio too, under play/pause controls.
 */
public class ExoPlayer extends AdActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // The extra is a URI string, such as the content URI that a page builds for a video file.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("media")));
        videoView.start();
        CleanerHelper.logScreenView(this, "ExoPlayer");
    }
}
