package com.alnotia.player;

import android.content.Context;

import java.util.List;

import org.song.videoplayer.QSVideo;
import org.song.videoplayer.QSVideoView;

/**
 * The xk-video component's host view: the player's video view, starting a list at playIndex.
 */
public class VideoView extends QSVideoView {
    public int playIndex = 0;

    public VideoView(Context context) {
        super(context);
    }

    public void setUp(List<QSVideo> videos) {
        // playIndex is read at this call, so set it before calling setUp.
        setUp(videos, playIndex);
    }
}
