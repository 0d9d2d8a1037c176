package org.song.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Part of the replacement for the org.song.videoplayer player library (not served): the default
 * decoder, android.media.MediaPlayer.
 */
public class AndroidMedia extends BaseMedia implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;

    @Override
    public void prepare(Context context, String url, SurfaceHolder holder) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
            view.onMediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.onMediaPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onMediaCompletion();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        view.onMediaSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        view.onMediaError(what, extra);
        return true;
    }
}
