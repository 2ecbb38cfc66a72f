package me.wcy.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import me.wcy.music.activity.MusicActivity;
import me.wcy.music.enums.LoadStateEnum;
import me.wcy.music.fragment.FavoriteFragment;
import me.wcy.music.fragment.SheetListFragment;
import me.wcy.music.storage.FavoriteStore;
import me.wcy.music.utils.ViewUtils;

public class MusicActivityTest extends AppTestBase {
    @Test
    public void startsWithBothTabsAndSwitchesToFavorites() {
        MusicActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("排行榜", pager.getAdapter().getPageTitle(0));
        assertEquals("收藏", pager.getAdapter().getPageTitle(1));
        JsonObject info = new JsonObject();
        info.addProperty("id", "104");
        info.addProperty("source", "netease");
        info.addProperty("title", "旧街");
        FavoriteStore.putInfo("k", info);
        FavoriteStore.addFavorite("k");

        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        strip.getChildAt(2).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        ListView favorites = list(activity, FavoriteFragment.class);
        assertEquals(1, favorites.getCount());
        assertEquals("旧街", text(favorites, 0, android.R.id.text1));
    }

    @Test
    public void changeViewStateShowsOneViewPerState() {
        View success = new View(RuntimeEnvironment.getApplication());
        View loading = new View(RuntimeEnvironment.getApplication());
        View fail = new View(RuntimeEnvironment.getApplication());
        ViewUtils.changeViewState(success, loading, fail, LoadStateEnum.LOADING);
        assertEquals(View.GONE, success.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, fail.getVisibility());
        ViewUtils.changeViewState(success, loading, fail, LoadStateEnum.LOAD_FAIL);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, fail.getVisibility());
        ViewUtils.changeViewState(success, loading, fail, LoadStateEnum.LOAD_SUCCESS);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void rankingsShowTheGzipRankingCutToTheRecommendCount() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("recommend_count", 3).commit();
        ListView list = list(launch(), SheetListFragment.class);
        waitFor(() -> list.getCount() > 0);
        assertEquals(3, list.getCount());
        assertEquals("晨光", text(list, 0, android.R.id.text1));
        assertEquals("夜航", text(list, 1, android.R.id.text1));
        assertEquals("林夏&陈默", text(list, 1, android.R.id.text2));
        assertEquals("海风", text(list, 2, android.R.id.text1));
    }

    @Test
    public void rankingsFailOnceAfterThreeAttempts() {
        System.setProperty("music.api", "http://127.0.0.1:1");
        ListView list = list(launch(), SheetListFragment.class);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void scrollPositionSurvivesRecreation() {
        ListView list = list(launch(), SheetListFragment.class);
        waitFor(() -> list.getCount() > 0);
        list.setSelection(2);
        waitFor(() -> list.getFirstVisiblePosition() == 2);
        ListView recreated = list(controller.recreate().get(), SheetListFragment.class);
        waitFor(() -> recreated.getCount() > 0);
        waitFor(() -> recreated.getFirstVisiblePosition() == 2);
    }
}
