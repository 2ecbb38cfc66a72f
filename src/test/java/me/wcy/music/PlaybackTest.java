package me.wcy.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import me.wcy.music.widget.TapLrcView;

public class PlaybackTest extends AppTestBase {
    static final int CURRENT = 0xFF5E5CE6;

    ListView lyrics() {
        return (ListView) ((TapLrcView) activity.findViewById(R.id.lrc_view)).getChildAt(0);
    }

    static int color(ListView lyrics, int line) {
        return ((TextView) lyrics.getAdapter().getView(line, null, lyrics)).getCurrentTextColor();
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tappedSongPlaysWithLyricsAndMovesOn() {
        launch();
        play(1, "夜航");
        assertEquals("林夏&陈默", ((TextView) activity.findViewById(R.id.tv_artist)).getText().toString());
        assertEquals(DataSource.toDataSource(API + "/102.mp3"), sources.get(sources.size() - 1));
        ListView lyrics = lyrics();
        waitFor(() -> lyrics.getCount() == 3 && "灯塔一闪一闪".equals(lyrics.getAdapter().getItem(1)));

        advance(4500);
        assertEquals(CURRENT, color(lyrics, 1));
        Button play = activity.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals("播放", play.getText().toString());
        lyrics.performItemClick(null, 2, 2);
        assertEquals("暂停", play.getText().toString());
        advance(400);
        assertEquals(CURRENT, color(lyrics, 2));
        assertTrue(color(lyrics, 1) != CURRENT);

        advance(3100);
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        waitFor(() -> "海风".equals(tvTitle.getText().toString()));
    }

    @Test
    public void songWithoutLyricsShowsNoLyricsLabel() {
        launch();
        play(5, "归途");
        assertEquals(1, lyrics().getCount());
        assertEquals("暂无歌词", lyrics().getAdapter().getItem(0));
    }
}
