package me.wcy.music.model;

/**
 * A queued song. An online song has an empty path; its playable URL comes from HttpClient.parse.
 * hashCode stays Object's, so it is the same before and after setOnlineId and setSource.
 */
public class Music {
    private int type;
    private String title;
    private String artist;
    private String album;
    private long duration;
    private String path;
    private String coverPath;
    /**
     * onlineId and source together name the song for HttpClient.parse; onlineId also names its
     * cached lyric file.
     */
    private String onlineId;
    private String source;

    public void setType(int type) {
        this.type = type;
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

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
