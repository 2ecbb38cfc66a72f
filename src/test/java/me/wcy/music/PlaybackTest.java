/*
 * Robolectric tests of playback in MusicActivity: tapping a song must show its artist, request its
 * mp3 and load its lyrics, and a song without lyrics must show one placeholder row. Time is driven
 * by advance, which idles the main looper and then reads back which lyric row is highlighted.
 */
package me.wcy.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import me.wcy.music.widget.TapLrcView;

public class PlaybackTest extends AppTestBase {
    ListView lyrics() {
        return (ListView) ((TapLrcView) activity.findViewById(R.id.lrc_view)).getChildAt(0);
    }

    /** Moves the clock on, and the player with it; returns the highlighted lyric line. */
    int advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ListView lyrics = lyrics();
        for (int i = 0; i < lyrics.getCount(); i++) {
            // The highlighted row is found only by its text colour; the first row in that colour
            // is returned, and -1 means none matched.
            if (((TextView) lyrics.getAdapter().getView(i, null, lyrics)).getCurrentTextColor() == 0xFF5E5CE6) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void tappedSongPlaysWithLyricsAndMovesOn() {
        launch();
        play(1, "夜航");
        assertEquals("林夏&陈默", shown(R.id.tv_artist));
        assertEquals(DataSource.toDataSource(API + "/102.mp3"), sources.get(sources.size() - 1));
        waitFor(() -> lyrics().getCount() == 3 && "灯塔一闪一闪".equals(lyrics().getAdapter().getItem(1)));
        assertEquals(1, advance(4500));

        activity.findViewById(R.id.btn_play).performClick();
        assertEquals("播放", shown(R.id.btn_play));
        // Tapping row 2 while paused must resume playback, as the button label shows, and move the
        // highlight to that row.
        lyrics().performItemClick(null, 2, 2);
        assertEquals("暂停", shown(R.id.btn_play));
        assertEquals(2, advance(400));

        // Idling 3.5 s more in total must carry the player past this song, so the title must
        // switch to the next one.
        advance(3100);
        waitFor(() -> "海风".equals(shown(R.id.tv_title)));
    }

    @Test
    public void songWithoutLyricsShowsNoLyricsLabel() {
        launch();
        play(5, "归途");
        assertEquals(1, lyrics().getCount());
        assertEquals("暂无歌词", lyrics().getAdapter().getItem(0));
    }
}
