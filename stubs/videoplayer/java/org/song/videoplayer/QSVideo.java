package org.song.videoplayer;

/**
 * Part of the replacement for the org.song.videoplayer player library (not served): one entry of
 * a play list, a definition of a video.
 */
public class QSVideo {
    final String url;
    final String title;
    final String definition;
    final String resolution;

    private QSVideo(Builder builder) {
        url = builder.url;
        title = builder.title;
        definition = builder.definition;
        resolution = builder.resolution;
    }

    public static Builder Build(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private final String url;
        private String title;
        private String definition;
        private String resolution;

        private Builder(String url) {
            this.url = url;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder definition(String definition) {
            this.definition = definition;
            return this;
        }

        public Builder resolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public QSVideo build() {
            return new QSVideo(this);
        }
    }
}
