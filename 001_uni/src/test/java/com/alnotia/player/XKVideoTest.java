/*
 * Robolectric tests drive an XKVideo component the way a page would and check what the page hears.
 * Before each test, setUp registers 1000 ms media for three URLs with the shadow MediaPlayer and
 * builds an Activity. It records every event type the page receives, plus the params of each
 * onPlaying, and places the component's view inside a FrameLayout. tearDown destroys the component
 * after each test. Time advances only through run, which sleeps and idles the main looper in 50 ms
 * steps, so both real-time work and posted looper tasks progress.
 */
package com.alnotia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.song.videoplayer.AndroidMedia;
import org.song.videoplayer.ExoMedia;
import org.song.videoplayer.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XKVideoTest {
    private static final String SRC = "https://media.example.com/a.mp4";
    private static final String SD = "https://media.example.com/a-sd.mp4";
    private static final String HD = "https://media.example.com/a-hd.mp4";
    /**
     * Event types in arrival order; some tests clear it to look only at events after a given step.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Params of each onPlaying event, used to check duration and the percent string.
     */
    private final List<Map<String, Object>> playing = new ArrayList<>();
    private Activity activity;
    /**
     * The view's original container, used to check that leaving full screen puts the view back
     * here.
     */
    private FrameLayout parent;
    private XKVideo video;
    private VideoView view;

    @Before
    public void setUp() {
        for (String url : new String[] {SRC, SD, HD}) {
            // Duration 1000 ms and a 10 ms preparation delay; only these three URLs are playable.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 10));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = new XKVideo(new UniSDKInstance(activity, (type, params) -> {
            events.add(type);
            if (type.equals("onPlaying")) playing.add(params);
        }), null, null);
        view = video.createView();
        parent = new FrameLayout(activity);
        parent.addView(view);
        activity.setContentView(parent);
    }

    @After
    public void tearDown() {
        video.destroy();
    }

    /** Lets the looper, the player and the progress timer run for ms milliseconds. */
    private static void run(int ms) throws InterruptedException {
        // Sleeping as well as idling lets real-time work, such as a progress timer, advance
        // alongside looper tasks posted for the same span; run(1300) is 26 such steps.
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void srcPlaysWithProgressAndCompletes() throws Exception {
        video.setSrc(SRC);
        video.play();
        run(1300);
        assertEquals(List.of("onPrepared", "onStart", "onPlaying"), events.subList(0, 3));
        Map<String, Object> first = playing.get(0);
        assertEquals(1000, first.get("duration"));
        assertEquals(first.get("percent"), ((Map<?, ?>) first.get("detail")).get("percent"));
        // A range rather than an exact count, since the number of progress events depends on real
        // elapsed time as well as on the looper.
        assertTrue(playing.size() >= 2 && playing.size() <= 4);
        int completion = events.indexOf("onCompletion");
        assertTrue(completion > 0);
        // After onCompletion exactly one more onPlaying must arrive, and its percent is the
        // two-decimal string "1.00".
        assertEquals(List.of("onCompletion", "onPlaying"), events.subList(completion, events.size()));
        assertEquals("1.00", playing.get(playing.size() - 1).get("percent"));
        run(600);
        // The count stays at completion + 2 (onCompletion plus that last onPlaying), so no
        // progress event arrives in the extra 600 ms.
        assertEquals("no progress after completion", completion + 2, events.size());
    }

    @Test
    public void srcListStartsAtPlayIndexWithTitleAndDefinition() throws Exception {
        video.setTitle("Film");
        // playIndex is set before the list, so the list starts at index 1, the HD entry, and its
        // name shows as the definition.
        video.setPlayIndex(1);
        video.setSrc(JSON.parseArray("[{\"url\":\"" + SD + "\",\"name\":\"SD\"},{\"url\":\"" + HD + "\",\"name\":\"HD\"}]",
                JSONObject.class));
        assertEquals(HD, view.getUrl());
        assertEquals("Film", ((TextView) view.findViewById(R.id.help_title)).getText().toString());
        TextView definition = view.findViewById(R.id.help_definition);
        assertEquals("HD", definition.getText().toString());
        assertEquals(View.VISIBLE, definition.getVisibility());
        assertFalse(XKVideo.isMIUI());
        // With a list source and no MIUI device, the view keeps exactly the plain AndroidMedia
        // decoder rather than ExoMedia.
        assertTrue(view.media instanceof AndroidMedia && !(view.media instanceof ExoMedia));
    }

    @Test
    public void setParamsAppliesOptionsAndPlaysWithSrcListWinning() throws Exception {
        video.setParams(JSON.parseObject("{\"title\":\"Live\",\"liveMode\":true,\"playIndex\":0,\"src\":\"" + SRC
                + "\",\"srcList\":[{\"url\":\"" + SD + "\",\"name\":\"SD\"},{\"url\":\"" + HD + "\",\"name\":\"HD\"}]}"));
        // Giving src and srcList together raises a toast, and srcList is then the one played.
        assertEquals("同时存在src与srcList参数，请检查代码 ", ShadowToast.getTextOfLatestToast());
        // srcList wins over src and playIndex 0 selects its first entry, SD.
        assertEquals(SD, view.getUrl());
        assertEquals("Live", ((TextView) view.findViewById(R.id.help_title)).getText().toString());
        // liveMode hides the speed control.
        assertEquals(View.GONE, view.findViewById(R.id.help_speed).getVisibility());
        run(100);
        // Only onPrepared and onStart are checked after 100 ms.
        assertEquals(List.of("onPrepared", "onStart"), events.subList(0, 2));

        // A later setParams with liveMode false and a single src switches to ExoMedia, and with
        // one source there is no definition to show.
        video.setParams(JSON.parseObject("{\"liveMode\":false,\"src\":\"" + SRC + "\"}"));
        assertEquals(SRC, view.getUrl());
        assertTrue(view.media instanceof ExoMedia);
        assertEquals(View.GONE, view.findViewById(R.id.help_definition).getVisibility());
    }

    @Test
    public void liveModeKeepsTheDefaultDecoder() {
        video.setLiveMode(true);
        video.setSrc(SRC);
        // assertSame on the class fails for any subclass, so ExoMedia is ruled out in live mode.
        assertSame(AndroidMedia.class, view.media.getClass());
        assertEquals(View.GONE, view.findViewById(R.id.help_speed).getVisibility());
    }

    @Test
    public void playPauseSeekPosAndAutoPlay() throws Exception {
        video.setAutoPlay(true);
        run(100);
        // autoPlay with no source yet produces no event at all.
        assertTrue("autoPlay before any source plays nothing", events.isEmpty());
        video.setSrc(SRC);
        // A start position set before autoPlay makes playback begin with a seek, hence the
        // onSeekComplete after onStart.
        video.setPosition(0);
        video.setAutoPlay(true);
        run(100);
        assertEquals(List.of("onPrepared", "onStart", "onSeekComplete"), events.subList(0, 3));
        video.pause();
        assertEquals("onPause", events.get(events.size() - 1));
        events.clear();
        video.seek(0);
        // The seek is given 50 ms before play, so both onSeekComplete and onStart are expected
        // afterwards.
        run(50);
        video.play();
        assertTrue(events.containsAll(List.of("onSeekComplete", "onStart")));
    }

    @Test
    public void fullScreenMovesIntoTheWindowAndBack() throws Exception {
        List<Object> answers = new ArrayList<>();
        video.fullScreen();
        video.isFullScreen(answers::add);
        // Full screen moves the view out of parent into the window's decor view at MATCH_PARENT
        // size.
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        video.quitFullScreen();
        video.isFullScreen(answers::add);
        assertSame(parent, view.getParent());
        assertEquals(List.of("onFullScreen", "onNormalScreen"), events);
        // Each isFullScreen call answers its callback with a map holding the current state.
        assertEquals("[{\"isFullScreen\":true}, {\"isFullScreen\":false}]", answers.toString());
    }

    @Test
    public void titleAndImgAreShown() throws Exception {
        video.setTitle("Shown");
        assertEquals("Shown", ((TextView) view.findViewById(R.id.help_title)).getText().toString());
        File img = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // An 8x8 PNG written to the cache directory gives setImg a local file to load into the
            // cover ImageView.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video.setImg(img.getPath());
        assertNotNull(((ImageView) view.findViewById(R.id.cover)).getDrawable());
    }

    @Test
    public void destroyInWindowFullscreenStopsTimerLeavesFullscreenAndReleases() throws Exception {
        video.setSrc(SRC);
        video.play();
        run(100);
        video.fullScreen();
        video.destroy();
        // destroy while in full screen first returns the view to its original parent, then resets
        // its state to 0.
        assertSame(parent, view.getParent());
        assertEquals(0, view.getCurrentState());
        int count = events.size();
        run(600);
        // No event arrives in the following 600 ms, so the progress timer has stopped;
        // onNormalScreen is the last event the page heard.
        assertEquals(count, events.size());
        assertEquals("onNormalScreen", events.get(count - 1));
    }

    @Test
    public void unplayableSourceFiresError() throws Exception {
        // This URL is not registered in setUp, and the page must hear onError and nothing else.
        video.setSrc("https://media.example.com/missing.mp4");
        video.play();
        run(50);
        assertEquals(List.of("onError"), events);
    }
}
