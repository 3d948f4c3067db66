/*
 * Binds one MediaPlayer to this TextureView's surface. setDataSource creates or resets the player
 * and, when the texture already exists, wraps it in a new Surface. Otherwise
 * onSurfaceTextureAvailable does that once the texture appears. Callers then set listeners and
 * call prepareAsync; these and pause need setDataSource first because the player starts null.
 * Destroying the texture releases and nulls both the player and the surface, so later use needs
 * setDataSource again.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import video.ScalableType;

/**
 * Plays a video on a TextureView through a MediaPlayer made by setDataSource. FIT_XY stretches
 * it to the view, which a TextureView does by itself.
 */
public class VideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;

    private Surface videoSurface;

    public VideoPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to the idle state, where setDataSource is allowed
            // again.
            mediaPlayer.reset();
        }
        mediaPlayer.setDataSource(context, uri);
        if (isAvailable()) {
            // The previous Surface is released before a new one wraps the texture, so only one is
            // held at a time.
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = new Surface(getSurfaceTexture());
            mediaPlayer.setSurface(videoSurface);
        }
    }

    public void setScalableType(ScalableType type) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
        // Preparation runs in the background; the listener fires once the player is ready to
        // start.
        mediaPlayer.prepareAsync();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = new Surface(surface);
            mediaPlayer.setSurface(videoSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets TextureView release the texture itself, now that the player no
        // longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
