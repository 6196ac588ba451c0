/*
 * Plays a video file on a TextureView with a MediaPlayer. Its first child is the TextureView (a
 * tap pauses or resumes) and its last an ImageView cover with a play sign, shown while paused.
 * setVideoPath chooses the file and whether it loops; onStart plays (preparing the player once the
 * texture's surface exists), onPaused pauses, and onDestroy releases the player.
 */
package com.talvaro.oasismedia.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * A MediaPlayer exists only while both a video path and the texture's Surface exist: setVideoPath
 * and onSurfaceTextureAvailable each try preparePlayer, and whichever comes second creates it. Two
 * flags decide when playback starts: prepared says the asynchronous prepare has finished, and
 * playWhenReady says playing is wanted, so an onStart made before preparation is kept and acted on
 * by the prepared callback. Losing the surface or calling onDestroy releases the player, and a
 * later surface or onStart builds a new one from the saved path and looping flag.
 */
public class TextureViewPreviewPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final ImageView cover;
    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private boolean looping;
    private boolean prepared;
    private boolean playWhenReady;

    public TextureViewPreviewPlayer(Context context) {
        this(context, null);
    }

    public TextureViewPreviewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // While the player is preparing, isPlaying is false, so a tap then counts as a start
        // request.
        textureView.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                onPaused();
            } else {
                onStart();
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setImageResource(android.R.drawable.ic_media_play);
        cover.setOnClickListener(v -> onStart());
        addView(cover, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setVideoPath(String path, boolean looping) {
        // The old player is bound to the old file, so it is released before a new one is prepared.
        releasePlayer();
        this.videoPath = path;
        this.looping = looping;
        preparePlayer();
    }

    public void onStart() {
        playWhenReady = true;
        if (player == null) {
            preparePlayer();
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
        // The cover hides at once, even when playback only begins once preparation ends.
        cover.setVisibility(GONE);
    }

    public void onPaused() {
        playWhenReady = false;
        // Pausing is only tried on a prepared, playing player, and clearing the flag above also
        // keeps a pending prepare from starting playback.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        cover.setVisibility(VISIBLE);
    }

    public void onDestroy() {
        playWhenReady = false;
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void preparePlayer() {
        if (videoPath == null || surface == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset here so a new player is never taken as prepared before its own callback runs.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        preparePlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture, so the player and the
        // Surface built on it are let go first.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
