package me.wcy.music.model;

import java.util.List;

/**
 * The parse reply: for each requested id, the playable URL and the lyric file's URL (null when the
 * song has no lyrics).
 */
public class ParseResult {
    /**
     * One entry per requested id, in request order; AudioPlayer asks for one id and reads only the
     * first.
     */
    private List<Song> data;

    public List<Song> getData() {
        return data;
    }

    public static class Song {
        private String url;
        private String lrc;

        public String getUrl() {
            return url;
        }

        public String getLrc() {
            return lrc;
        }
    }
}
