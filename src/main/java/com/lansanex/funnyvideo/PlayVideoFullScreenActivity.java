/*
 * Opens a full-screen window that plays a local MP4 named after the "id" intent extra. The same id
 * is passed to a CustomMediaController, which is anchored to the VideoView that plays the file.
 */
package com.lansanex.funnyvideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays a saved video (<external files>/<id>.mp4) full screen.
 */
public class PlayVideoFullScreenActivity extends AppCompatActivity {
    CustomMediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video_full_screen);

        String id = getIntent().getStringExtra("id");
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new CustomMediaController(this, id);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The path is the app's external files directory, then the id and ".mp4"; with no "id"
        // extra the string concatenation gives a file named null.mp4.
        videoView.setVideoPath(getExternalFilesDir("/") + "/" + id + ".mp4");
        videoView.start();
    }
}
