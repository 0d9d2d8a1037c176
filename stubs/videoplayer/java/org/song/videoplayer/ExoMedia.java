package org.song.videoplayer;

/**
 * Stand-in for the player library's ExoPlayer decoder (ExoPlayer is not served): plays through
 * android.media.MediaPlayer like the default decoder.
 */
public class ExoMedia extends AndroidMedia {
}
