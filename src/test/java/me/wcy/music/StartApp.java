package me.wcy.music;

import android.widget.ListView;

import org.junit.Test;

import me.wcy.music.fragment.SheetListFragment;

/**
 * The start command (README): MusicActivity under Robolectric against the API server replacement,
 * printing the rows that the rankings tab shows.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        launch();
        ListView list = list(SheetListFragment.class);
        // Rankings load over HTTP, so wait for rows before printing.
        waitFor(() -> list.getCount() > 0);
        System.out.println("排行榜 from " + API + ":");
        for (int i = 0; i < list.getCount(); i++) {
            // Numbered from 1 for display.
            System.out.println((i + 1) + ". " + row(list, i));
        }
    }
}
