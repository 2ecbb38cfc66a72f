/*
 * Exercises favorites end to end. Two ranking songs are favorited, and the second is tapped twice
 * but must appear once, in the order added. A new launch shows they persist. A long press on the
 * first is cancelled, then confirmed, which deletes it. Tapping the one left plays it.
 */
package me.wcy.music;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.wcy.music.fragment.FavoriteFragment;
import me.wcy.music.storage.FavoriteStore;

public class FavoriteTest extends AppTestBase {
    ListView favorites() {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> true);
        return list(FavoriteFragment.class);
    }

    /** Long-presses the first favorite and answers with button; returns the dialog's message. */
    String longPress(ListView favorites, int button) {
        // The long-click listener is called directly for position 0, with no view.
        favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
        // Title and message are joined with a space, as in the expected "删除收藏 确定要删除《晨光》吗？".
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void favoritesAreAddedKeptRemovedAndPlayed() {
        launch();
        play(0, "晨光");
        activity.findViewById(R.id.btn_favorite).performClick();
        // Back pops the playing screen off the back stack, revealing the ranking list again.
        activity.onBackPressed();
        play(1, "夜航");
        activity.findViewById(R.id.btn_favorite).performClick();
        // The second tap must not add a duplicate; the count of 2 below checks this.
        activity.findViewById(R.id.btn_favorite).performClick();
        activity.onBackPressed();
        ListView favorites = favorites();
        assertEquals(2, favorites.getCount());
        assertEquals("晨光 - 林夏", row(favorites, 0));
        assertEquals("夜航 - 林夏&陈默", row(favorites, 1));

        // A second activity reads the same SharedPreferences, so the two favorites must still be
        // there.
        launch();
        favorites = favorites();
        assertEquals(2, favorites.getCount());
        // The negative button dismisses the dialog and leaves both favorites.
        assertEquals("删除收藏 确定要删除《晨光》吗？", longPress(favorites, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, favorites.getCount());
        longPress(favorites, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, favorites.getCount());
        assertEquals("夜航 - 林夏&陈默", row(favorites, 0));
        // The stored array agrees with the list after the deletion.
        assertEquals(1, FavoriteStore.readAll().size());

        // Playing from favorites must reach the same playing screen as playing from the ranking.
        favorites.performItemClick(null, 0, 0);
        waitFor(() -> "夜航".equals(shown(R.id.tv_title)) && "暂停".equals(shown(R.id.btn_play)));
    }
}
