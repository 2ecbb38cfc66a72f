/*
 * Sets up the settings, favorites store and player, then shows a two-page pager with the ranking
 * list and the favorites. onAttachFragment keeps a reference to each tab fragment, whether new or
 * restored. onSaveInstanceState and onRestoreInstanceState use those references to pass the
 * activity's bundle to both tabs, so both must be attached before these calls. showPlayingFragment
 * lays the playing screen over the whole content and adds a back-stack entry, so Back removes it.
 */
package me.wcy.music.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.wcy.music.R;
import me.wcy.music.fragment.FavoriteFragment;
import me.wcy.music.fragment.PlayingFragment;
import me.wcy.music.fragment.SheetListFragment;
import me.wcy.music.service.AudioPlayer;
import me.wcy.music.storage.FavoriteStore;
import me.wcy.music.storage.preference.Preferences;

/** Two tabs, 排行榜 and 收藏, with the playing screen shown over them. */
public class MusicActivity extends AppCompatActivity {
    private SheetListFragment mSheetListFragment;
    private FavoriteFragment mFavoriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stores and player are set before super.onCreate, because on recreation that call
        // restores the tab fragments, which may use them.
        Preferences.init(getApplicationContext());
        FavoriteStore.init(getApplicationContext());
        AudioPlayer.get().init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position that has no fragment yet.
                // Restored fragments are reused without it, so the references are kept in
                // onAttachFragment, not here.
                return position == 0 ? new SheetListFragment() : new FavoriteFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "排行榜" : "收藏";
            }
        });
    }

    /** Keeps the tab fragments, new or restored by the FragmentManager after a recreation. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof SheetListFragment) {
            mSheetListFragment = (SheetListFragment) fragment;
        } else if (fragment instanceof FavoriteFragment) {
            mFavoriteFragment = (FavoriteFragment) fragment;
        }
    }

    /**
     * The fragment is added to android.R.id.content, above the pager. The back-stack entry lets
     * onBackPressed pop it.
     */
    public void showPlayingFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlayingFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both tabs write into the activity's own bundle, so their keys share one namespace. Both
        // fields must be non-null here, which means both pages have been attached.
        mSheetListFragment.onSaveInstanceState(outState);
        mFavoriteFragment.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSheetListFragment.onRestoreInstanceState(savedInstanceState);
        mFavoriteFragment.onRestoreInstanceState(savedInstanceState);
    }
}
