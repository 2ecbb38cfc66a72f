/*
 * Tests at the activity level. It checks the two tab titles and that tapping a tab opens the
 * favorites page. It checks that changeViewState shows exactly one view per load state. It checks
 * that the ranking is cut to the recommend count. It checks that three failed attempts give one
 * toast, and that a failure after the screen is gone gives none. It checks that the list's scroll
 * position survives recreation.
 */
package me.wcy.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import me.wcy.music.enums.LoadStateEnum;
import me.wcy.music.fragment.FavoriteFragment;
import me.wcy.music.fragment.SheetListFragment;
import me.wcy.music.utils.ViewUtils;

public class MusicActivityTest extends AppTestBase {
    @Test
    public void startsWithBothTabsAndSwitchesToFavorites() {
        ViewPager pager = launch().findViewById(R.id.viewpager);
        assertEquals("排行榜", pager.getAdapter().getPageTitle(0));
        assertEquals("收藏", pager.getAdapter().getPageTitle(1));
        ((ViewGroup) pager.getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        // The pager marks its current page as visible to the user.
        assertTrue(fragment(FavoriteFragment.class).getUserVisibleHint());
    }

    @Test
    public void changeViewStateShowsOneViewPerState() {
        View loading = new View(RuntimeEnvironment.getApplication());
        View success = new View(RuntimeEnvironment.getApplication());
        View fail = new View(RuntimeEnvironment.getApplication());
        View[] views = {loading, success, fail};
        for (LoadStateEnum state : LoadStateEnum.values()) {
            ViewUtils.changeViewState(success, loading, fail, state);
            for (int i = 0; i < 3; i++) {
                // The array follows the enum order, so ordinal picks the one view that should be
                // visible, even though changeViewState takes success before loading.
                assertEquals(i == state.ordinal() ? View.VISIBLE : View.GONE, views[i].getVisibility());
            }
        }
    }

    @Test
    public void rankingsShowTheGzipRankingCutToTheRecommendCount() {
        // commit writes synchronously before launch, so the list fragment reads 3 and not the
        // default 20.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("recommend_count", 3).commit();
        launch();
        ListView list = list(SheetListFragment.class);
        waitFor(() -> list.getCount() > 0);
        // The exact count of 3 shows that rows beyond the recommend count are cut.
        assertEquals(3, list.getCount());
        assertEquals("晨光 - 林夏", row(list, 0));
        assertEquals("夜航 - 林夏&陈默", row(list, 1));
        assertEquals("海风 - 陈默", row(list, 2));
    }

    @Test
    public void rankingsFailOnceAfterThreeAttempts() {
        // Nothing listens on port 1, so each attempt fails at once.
        System.setProperty("music.api", "http://127.0.0.1:1");
        launch();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // One toast, not three, shows that retries stay silent until the last attempt fails.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(SheetListFragment.class).getCount());
        System.setProperty("music.api", API + "/none"); // fails after the screen is left
        launch();
        // The activity is destroyed while its request is still in flight, since the server delays
        // each request by 100 ms.
        controller.pause().stop().destroy();
        // The wait ends only when no call is running and the main looper is empty, so any late
        // toast would already have been posted.
        waitFor(() -> OkHttpUtils.client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // The failure after destroy adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void scrollPositionSurvivesRecreation() {
        launch();
        ListView list = list(SheetListFragment.class);
        waitFor(() -> list.getCount() > 0);
        list.setSelection(2);
        waitFor(() -> list.getFirstVisiblePosition() == 2);
        // recreate saves and restores instance state through MusicActivity, which forwards the
        // bundle to the list fragment.
        activity = controller.recreate().get();
        ListView recreated = list(SheetListFragment.class);
        // The recreated list must reload and come back scrolled to position 2.
        waitFor(() -> recreated.getFirstVisiblePosition() == 2 && recreated.getCount() > 0);
    }
}
