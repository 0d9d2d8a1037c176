package org.song.videoplayer;

/**
 * Part of the replacement for the org.song.videoplayer player library (not served): what the
 * video view reports. Events: 11 prepared, 12 started, 13 paused, 16 error, 18 completed,
 * 20 seek completed. Modes: 100 normal, 101 window fullscreen.
 */
public interface PlayListener {
    void onEvent(int what, Integer... extra);

    void onMode(int mode);

    void onStatus(int status);
}
