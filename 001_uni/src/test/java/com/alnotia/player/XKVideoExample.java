package com.alnotia.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for the xk-video component: makes it in an Activity, sets its props as a page
 * would, calls its JS methods and prints every event the page receives. Source, title and
 * duration (ms) come from -Dvideo.src, -Dvideo.title and -Dvideo.duration.
 */
@RunWith(RobolectricTestRunner.class)
public class XKVideoExample {
    @Test
    public void run() throws Exception {
        String src = System.getProperty("video.src", "https://media.example.com/sample.mp4");
        String title = System.getProperty("video.title", "Sample video");
        int duration = Integer.parseInt(System.getProperty("video.duration", "3000"));
        // Robolectric's MediaPlayer plays only what it is told of: each source and its duration.
        for (String url : new String[] {src, src + "?definition=sd", src + "?definition=hd"}) {
            // The second argument is a 100 ms preparation delay. A URL not registered here does
            // not play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 100));
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance page = new UniSDKInstance(activity,
                (type, params) -> System.out.println("page event " + type + (params == null ? "" : " " + params)));
        XKVideo video = new XKVideo(page, null, null);
        activity.setContentView(video.createView());

        System.out.println("props: title, src, autoPlay");
        video.setTitle(title);
        video.setSrc(src);
        video.setAutoPlay(true);
        run(1500);
        System.out.println("pause, seek(1), play");
        video.pause();
        video.seek(1);
        video.play();
        run(500);
        System.out.println("fullScreen, isFullScreen, quitFullScreen");
        video.fullScreen();
        video.isFullScreen(data -> System.out.println("isFullScreen callback " + data));
        video.quitFullScreen();
        // Waits a full clip length so playback can reach completion before setParams.
        run(duration);
        System.out.println("setParams: title, srcList with two definitions, playIndex 1");
        // title goes into the JSON unescaped, so it must hold no quote or backslash.
        video.setParams(JSON.parseObject("{\"title\":\"" + title + " (list)\",\"playIndex\":1,\"srcList\":["
                + "{\"url\":\"" + src + "?definition=sd\",\"name\":\"SD\"},"
                + "{\"url\":\"" + src + "?definition=hd\",\"name\":\"HD\"}]}"));
        run(1000);
        System.out.println("playing " + video.getHostView().getUrl());
        System.out.println("destroy");
        video.destroy();
        run(1000);
    }

    /** Lets the looper, the player and the progress timer run for ms milliseconds. */
    private static void run(int ms) throws InterruptedException {
        // ms is rounded up to whole 100 ms steps, so run(150) runs two steps, 200 ms.
        for (int t = 0; t < ms; t += 100) {
            // Real time passes as well as looper time, so work driven by real time also gets each
            // 100 ms step.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
