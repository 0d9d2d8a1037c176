package org.song.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Part of the replacement for the org.song.videoplayer player library (not served): a video view
 * that plays one source, or one entry of a list of definitions, through a decoder (BaseMedia),
 * shows the entry's title and definition and a cover until playback starts, reports to a
 * PlayListener, and moves into the Activity's window at full size for window fullscreen.
 */
public class QSVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_ERROR = 6;
    public static final int MODE_NORMAL = 100;
    public static final int MODE_WINDOW_FULLSCREEN = 101;

    /** The decoder made at the last set-up. */
    public BaseMedia media;
    private Class<? extends BaseMedia> decodeClass = AndroidMedia.class;
    private PlayListener playListener;
    private String url;
    private int state = STATE_NORMAL;
    private int mode = MODE_NORMAL;
    private boolean playWhenPrepared;
    private int seekWhenPrepared = -1;
    private SurfaceHolder holder;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public QSVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        inflate(context, R.layout.qs_video_view, this);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /** The decoder class used from the next set-up on. */
    public void setDecodeMedia(Class<? extends BaseMedia> decodeClass) {
        this.decodeClass = decodeClass;
    }

    public void setUp(String url) {
        release();
        try {
            media = decodeClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't make decoder " + decodeClass, e);
        }
        media.view = this;
        this.url = url;
        findViewById(R.id.cover).setVisibility(VISIBLE);
    }

    /** Sets up the entry at index of a list of definitions of one video. */
    public void setUp(List<QSVideo> videos, int index) {
        QSVideo video = videos.get(index);
        ((TextView) findViewById(R.id.help_title)).setText(video.title);
        TextView definition = findViewById(R.id.help_definition);
        definition.setText(video.definition);
        definition.setVisibility(VISIBLE);
        setUp(video.url);
    }

    public String getUrl() {
        return url;
    }

    /** Starts playback, preparing the source first when needed. */
    public void play() {
        if (media == null) return;
        switch (state) {
            case STATE_NORMAL:
            case STATE_ERROR:
                playWhenPrepared = true;
                setState(STATE_PREPARING);
                media.prepare(getContext(), url, holder);
                break;
            case STATE_PREPARING:
                playWhenPrepared = true;
                break;
            case STATE_PREPARED:
            case STATE_PAUSE:
            case STATE_COMPLETE:
                media.start();
                setState(STATE_PLAYING);
                findViewById(R.id.cover).setVisibility(GONE);
                fireEvent(12);
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            media.pause();
            setState(STATE_PAUSE);
            fireEvent(13);
        }
    }

    /** Seeks to the given second, at once when prepared, else once the source is prepared. */
    public void seekTo(int seconds) {
        if (isPrepared()) media.seekTo(seconds * 1000);
        else seekWhenPrepared = seconds * 1000;
    }

    /** Position in milliseconds. */
    public int getPosition() {
        return isPrepared() ? media.getCurrentPosition() : 0;
    }

    /** Duration in milliseconds. */
    public int getDuration() {
        return isPrepared() ? media.getDuration() : 0;
    }

    public int getCurrentState() {
        return state;
    }

    public int getCurrentMode() {
        return mode;
    }

    public void enterWindowFullscreen() {
        if (mode == MODE_WINDOW_FULLSCREEN) return;
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        normalParent = (ViewGroup) getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        ViewGroup window = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        window.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_WINDOW_FULLSCREEN);
    }

    public void quitWindowFullscreen() {
        if (mode != MODE_WINDOW_FULLSCREEN) return;
        ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        setMode(MODE_NORMAL);
    }

    /** Stops and frees the decoder's player; play() prepares the same source again. */
    public void release() {
        if (media != null) media.release();
        playWhenPrepared = false;
        seekWhenPrepared = -1;
        if (state != STATE_NORMAL) setState(STATE_NORMAL);
    }

    void onMediaPrepared() {
        setState(STATE_PREPARED);
        fireEvent(11);
        if (seekWhenPrepared >= 0) media.seekTo(seekWhenPrepared);
        seekWhenPrepared = -1;
        if (playWhenPrepared) play();
    }

    void onMediaCompletion() {
        setState(STATE_COMPLETE);
        fireEvent(18);
    }

    void onMediaSeekComplete() {
        fireEvent(20);
    }

    void onMediaError(int what, int extra) {
        setState(STATE_ERROR);
        fireEvent(16, what, extra);
    }

    private boolean isPrepared() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSE || state == STATE_COMPLETE;
    }

    private void setState(int state) {
        this.state = state;
        if (playListener != null) playListener.onStatus(state);
    }

    private void setMode(int mode) {
        this.mode = mode;
        if (playListener != null) playListener.onMode(mode);
    }

    private void fireEvent(int what, Integer... extra) {
        if (playListener != null) playListener.onEvent(what, extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (media != null) media.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (media != null) media.setDisplay(null);
    }
}
