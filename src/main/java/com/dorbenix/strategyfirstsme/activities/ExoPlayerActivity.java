/*
 * Plays the video at the "video_url" extra full screen, tied to the visible lifetime: onCreate
 * only makes the surface, onStart builds a player on it and starts playback, and onStop releases
 * that player.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays the "video_url" extra full screen, from the time the screen starts until it stops.
 */
public class ExoPlayerActivity extends AppCompatActivity {
    SimpleExoPlayer player;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh player is built on each start because onStop releases the previous one, and a
        // released player can't be used again.
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(surfaceView);
        // The "video_url" extra must be set by the caller.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(getIntent().getStringExtra("video_url"))));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.release();
    }
}
