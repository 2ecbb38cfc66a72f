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
        return list(activity, FavoriteFragment.class);
    }

    AlertDialog longPress(ListView favorites, int button) {
        favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
        return dialog;
    }

    @Test
    public void favoritesAreAddedKeptRemovedAndPlayed() {
        launch();
        play(0, "晨光");
        activity.findViewById(R.id.btn_favorite).performClick();
        activity.onBackPressed();
        play(1, "夜航");
        activity.findViewById(R.id.btn_favorite).performClick();
        activity.findViewById(R.id.btn_favorite).performClick();
        activity.onBackPressed();
        ListView favorites = favorites();
        assertEquals(2, favorites.getCount());
        assertEquals("晨光", text(favorites, 0, android.R.id.text1));
        assertEquals("夜航", text(favorites, 1, android.R.id.text1));

        launch();
        favorites = favorites();
        assertEquals(2, favorites.getCount());
        AlertDialog dialog = longPress(favorites, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("删除收藏", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("确定要删除《晨光》吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, favorites.getCount());
        longPress(favorites, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, favorites.getCount());
        assertEquals("夜航", text(favorites, 0, android.R.id.text1));
        assertEquals(1, FavoriteStore.readAll().size());

        favorites.performItemClick(null, 0, 0);
        playing("夜航");
    }
}
