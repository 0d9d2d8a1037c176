package org.song.videoplayer;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Part of the replacement for the org.song.videoplayer player library (not served): a decoder
 * that the video view drives; it reports back through the view's onMedia* methods.
 */
public abstract class BaseMedia {
    protected QSVideoView view;

    public abstract void prepare(Context context, String url, SurfaceHolder holder);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int ms);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void release();
}
