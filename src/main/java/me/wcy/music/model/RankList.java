/*
 * A ranking as read from the API: its songs, plus period and update fields. Only the songs have a
 * getter; the other fields are only ever set.
 */
package me.wcy.music.model;

import java.util.List;

public class RankList {
    private List<RankMusic> songs;
    private String period;
    private String periodKey;
    private String updatedAt;

    public List<RankMusic> getSongs() {
        return songs;
    }

    public void setSongs(List<RankMusic> songs) {
        this.songs = songs;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPeriodKey(String periodKey) {
        this.periodKey = periodKey;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
