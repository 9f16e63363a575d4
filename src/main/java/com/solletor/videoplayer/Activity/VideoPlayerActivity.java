/*
 * Plays one video file whose path arrives in the launching intent under "videofilename". The
 * platform's play, pause and seek controller is attached, and playback is asked for as soon as the
 * screen is created.
 */
package com.solletor.videoplayer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solletor.videoplayer.R;

/**
 * Plays the file passed under the "videofilename" extra.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        // VideoView only records the wish to play here; it starts once the file set just above has
        // been prepared.
        videoView.start();
    }
}
