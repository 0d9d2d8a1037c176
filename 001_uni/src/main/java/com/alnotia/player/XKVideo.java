/*
 * Exposes a native video player as a uni-app component: attribute setters and script-callable
 * methods configure a VideoView, and a listener on that view turns player callbacks into component
 * events. The liveMode, title and playIndex fields are written by their setters and read by the
 * source setters, so they must be set before src or srcList to take effect. While playback runs, a
 * 500 ms timer posts ticks through a Handler to the UI thread, where firePlaying emits onPlaying
 * progress events. Start events restart the timer, and pause, error, completion and destroy stop
 * it.
 */
package com.alnotia.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponentProp;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.song.videoplayer.ExoMedia;
import org.song.videoplayer.PlayListener;
import org.song.videoplayer.QSVideo;
import org.song.videoplayer.QSVideoView;
import org.song.videoplayer.R;

@WeexComponent(name = "xk-video")
public class XKVideo extends UniComponent<VideoView> {

    public XKVideo(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
      super(instance, parent, basicComponentData);
    }

    final String TAG = "XKVideo";


    /**
     * Builds the host view and attaches a listener that maps player event codes to named component
     * events; codes not listed below fire nothing.
     */
    @Override
    protected VideoView initComponentHostView(Context context) {
        VideoView videoView = new VideoView(context);

        videoView.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int what, Integer... extra) {
                // event codes as reported by the player library
                if (what == 11) {
                    XKVideo.this.fireEvent("onPrepared");
                } else if (what == 12 || what == 2) {
                    XKVideo.this.fireEvent("onStart");
                    // Every start event restarts the progress timer; pause and error below cancel
                    // it, and completion cancels it and sends a final 100% progress event.
                    statTimer();
                } else if (what == 13 || what == 4) {
                    XKVideo.this.fireEvent("onPause");
                    cancelTimer();
                } else if (what == 18 || what == 5) {
                    XKVideo.this.fireEvent("onCompletion");
                    cancelTimer();
                    firePlaying(true);
                } else if (what == 20) {
                    XKVideo.this.fireEvent("onSeekComplete");
                } else if (what == 16) {
                    XKVideo.this.fireEvent("onError");
                    cancelTimer();
                }

            }

            @Override
            public void onMode(int newMode) {
                // Any mode other than window fullscreen is reported as onNormalScreen.
                if (newMode == QSVideoView.MODE_WINDOW_FULLSCREEN)
                    XKVideo.this.fireEvent("onFullScreen");
                else
                    XKVideo.this.fireEvent("onNormalScreen");
            }

            @Override
            public void onStatus(int newStatus) {
                Log.i(TAG, "onStatus: " + newStatus);
            }
        });
        return videoView;
    }

    /**
     * Read by both source setters: when true they leave the decoder unchanged instead of selecting
     * ExoMedia.
     */
    boolean liveMode = false;

    @WXComponentProp(name = "liveMode")
    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        Log.i(TAG, "setLiveMode: " + this.liveMode);
        // A false value never makes the speed button visible again; it stays hidden once hidden.
        if(this.liveMode){
            getHostView().findViewById(R.id.help_speed).setVisibility(View.GONE);
        }
    }

    @WXComponentProp(name = "hidePlaybackRate")
    public void setHidePlaybackRate(boolean HidePlaybackRate) {
        if(HidePlaybackRate){
            getHostView().findViewById(R.id.help_speed).setVisibility(View.GONE);
        }
    }


    @WXComponentProp(name = "img")
    public void setImg(String img) {
        // A path or a file/content URI, shown in the player's cover view.
        Uri uri = img.startsWith("/") ? Uri.fromFile(new File(img)) : Uri.parse(img);
        ((ImageView) getHostView().findViewById(R.id.cover)).setImageURI(uri);
    }


    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean autoPlay) {
        // Playback starts only if a URL is already set, so autoPlay applied before src or srcList
        // does not start the video.
        if (autoPlay && getHostView().getUrl() != null)
            play();
    }

    @WXComponentProp(name = "pos")
    public void setPosition(int seconds) {
        if (getHostView() != null) getHostView().seekTo(seconds);
    }

    @WXComponentProp(name = "title")
    public void setTitle(String title) {
        Log.i(TAG, "setTitle: " + title);
        // Stored so that a later srcList can use it as the title of every entry.
        this.title = title;

        TextView view = getHostView().findViewById(R.id.help_title);
        if (view != null) view.setText(title);
    }

    /**
     * Copied to the host view only when srcList is applied, so it must be set before srcList.
     */
    int playIndex = 0;

    @WXComponentProp(name = "playIndex")
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String url) {
        // A single source has one definition, so the definition switch button is hidden.
        if(!liveMode) getHostView().setDecodeMedia(ExoMedia.class);
        getHostView().findViewById(R.id.help_definition).setVisibility(View.GONE);
        getHostView().setUp(url);
    }


    String title;

    @WXComponentProp(name = "srcList")
    public void setSrc(List<JSONObject> qs) throws JSONException {
        List<QSVideo> list = new ArrayList<>();
        for (int i = 0; i < qs.size(); i++) {
            JSONObject jb = qs.get(i);
            String sr = jb.getString("url");
            String name = jb.getString("name");
            QSVideo q = QSVideo.Build(sr).title(title).definition(name).resolution(name).build();
            list.add(q);
        }

        // The ExoMedia decoder is chosen here only when not in live mode, on MIUI, and on API
        // level 26 or later; otherwise the host view's current decoder stays.
        if(!liveMode)
            if(isMIUI()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getHostView().setDecodeMedia(ExoMedia.class);
                }
            }
        getHostView().playIndex = playIndex;
        getHostView().setUp(list);

    }


    @JSMethod
    public void seek(int second) {
        getHostView().seekTo(second);
    }

    @JSMethod
    public void setParams(JSONObject params) {
        // The current playback is released before the new parameters are applied. They are applied
        // in this order because the source setters read title, liveMode and playIndex.
        getHostView().release();
        if (params.containsKey("title")) setTitle(params.getString("title"));
        if (params.containsKey("liveMode")) setLiveMode(params.getBoolean("liveMode"));
        if (params.containsKey("hidePlaybackRate")) setHidePlaybackRate(params.getBoolean("hidePlaybackRate"));
        if (params.containsKey("playIndex")) setPlayIndex(params.getIntValue("playIndex"));

        // When both keys are present a toast warns about it and srcList takes precedence below.
        if (params.containsKey("src") && params.containsKey("srcList")) {
            Toast.makeText(getContext(), "同时存在src与srcList参数，请检查代码 ", Toast.LENGTH_SHORT).show();
        }
        if (params.containsKey("srcList"))
            setSrc((List<JSONObject>) params.get("srcList"));
        else if (params.containsKey("src"))
            setSrc(params.getString("src"));

        // Playback always starts after the parameters are applied, whether or not a source key was
        // given.
        play();
    }

    @JSMethod
    public void play() {
        getHostView().play();
    }


    @JSMethod
    public void pause() {
        getHostView().pause();
    }

    /**
     * Only one timer is live at a time, because statTimer cancels the previous one before creating
     * a new one.
     */
    Timer timer;

    /**
     * The timer is cancelled first so no progress tick fires for a released player.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (timer != null)
            timer.cancel();
        // Fullscreen is left before release so the view is returned from the window-fullscreen
        // mode before it is torn down.
        if (getHostView().getCurrentMode() == QSVideoView.MODE_WINDOW_FULLSCREEN) {
            getHostView().quitWindowFullscreen();
        }
        getHostView().release();
    }

    @JSMethod
    public void fullScreen() {
        getHostView().enterWindowFullscreen();
    }

    @JSMethod
    public void quitFullScreen() {
        getHostView().quitWindowFullscreen();
    }


    @JSMethod
    public void isFullScreen(JSCallback callback) {
        // The callback receives an object such as {"isFullScreen": true}.
        Boolean flag = (getHostView().getCurrentMode() == QSVideoView.MODE_WINDOW_FULLSCREEN);
        JSONObject et = new JSONObject();
        et.put("isFullScreen", flag);
        callback.invoke(et);
    }

    /**
     * Holds the flag passed to the last firePlaying call.
     */
    boolean compelete;

    /**
     * Sends onPlaying with currentTime, duration and percent, both inside detail and at the top
     * level. Percent is a two-decimal string in Locale.ROOT, so the separator is always a dot:
     * position 30 and duration 120 give "0.25". A zero duration gives "0.00", and flag true gives
     * "1.00" and stops the timer.
     */
    public void firePlaying(boolean flag) {
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("currentTime", getHostView().getPosition());
        detail.put("duration", getHostView().getDuration());
        compelete = flag;
        if (flag) {
            detail.put("percent", "1.00");
            cancelTimer();
        } else
        if (getHostView().getDuration() != 0)
            detail.put("percent", String.format(Locale.ROOT, "%.2f", (float) getHostView().getPosition() / (float) getHostView().getDuration()));
        else
            detail.put("percent", "0.00");

        event.put("detail", detail);
        event.put("currentTime", detail.get("currentTime"));
        event.put("duration", detail.get("duration"));
        event.put("percent", detail.get("percent"));
        XKVideo.this.fireEvent("onPlaying", event);

    }
    public void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so each start creates a new one. It ticks
     * immediately and then every 500 ms on the timer's own thread.
     */
    public void statTimer() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 500);
    }

    /**
     * Ticks arrive from the timer thread, so firePlaying, which reads the player's position and
     * duration and fires the event, is run through runOnUiThread. This requires the component's
     * context to be an Activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ((Activity) XKVideo.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        firePlaying(false);
                    }
                });
            }
            super.handleMessage(msg);
        }
    };



    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * Reports MIUI when any of the three property keys returns a non-null value; an IOException
     * while reading properties leaves the result false.
     */
    public static boolean isMIUI(){
        boolean isMIUI = false;
        try {
            BuildProperties buildProperties = BuildProperties.newInstance();
            isMIUI = buildProperties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || buildProperties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || buildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {

        }
        return isMIUI;
    }
}
