/*
 * One song of a ranking. RankMusicAdapter reads its title and artist. Together, id and source
 * identify a song: FavoriteStore matches records on those two keys, and AudioPlayer looks up a
 * song by its source and online id. count can be set but has no getter.
 */
package me.wcy.music.model;

public class RankMusic {
    private String id;
    private String source;
    private String title;
    private String artist;
    private String album;
    private String coverUrl;
    private long durationMs;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
