/*
 * Fetches a ranking list through HttpClient.getRankings once the activity is created, trims it to
 * the user's recommend count and shows it. A tap queues every shown song for playback from the
 * tapped row and opens the playing screen. Scroll position is saved as a first visible row plus a
 * pixel offset. mRestoreState keeps the last restored state so it can be applied again after the
 * rows load.
 */
package me.wcy.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.wcy.music.R;
import me.wcy.music.activity.MusicActivity;
import me.wcy.music.adapter.RankMusicAdapter;
import me.wcy.music.http.HttpCallback;
import me.wcy.music.http.HttpClient;
import me.wcy.music.model.Music;
import me.wcy.music.model.RankList;
import me.wcy.music.model.RankMusic;
import me.wcy.music.service.AudioPlayer;
import me.wcy.music.storage.FavoriteStore;
import me.wcy.music.storage.preference.Preferences;
import me.wcy.music.utils.binding.Bind;

public class SheetListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_sheet)
    private ListView lvPlaylist;

    private RankMusicAdapter mAdapter;
    private List<RankMusic> mMusicList = new ArrayList<>();
    /**
     * Set only by onRestoreInstanceState; onSuccess reapplies it once the rows are in place.
     */
    private Bundle mRestoreState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sheet_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new RankMusicAdapter(mMusicList);
        lvPlaylist.setAdapter(mAdapter);
        loadRankings();
    }

    @Override
    protected void setListener() {
        lvPlaylist.setOnItemClickListener(this);
    }

    private void loadRankings() {
        HttpClient.getRankings(new HttpCallback<RankList>() {
            @Override
            public void onSuccess(RankList rankList) {
                // A null list or null song list leaves the current rows untouched.
                if (rankList != null && rankList.getSongs() != null) {
                    mMusicList.clear();
                    List<RankMusic> songs = rankList.getSongs();
                    // Keeps only the first maxCount songs; 50 songs with a count of 20 show rows 0
                    // through 19, while 15 songs show all 15.
                    int maxCount = Preferences.getRecommendCount();
                    if(songs.size() > maxCount){
                        songs = songs.subList(0, maxCount);
                    }
                    // mMusicList is the list given to the adapter, so it is refilled in place
                    // before notifying.
                    mMusicList.addAll(songs);
                    mAdapter.notifyDataSetChanged();
                    if (mRestoreState != null) {
                        onRestoreInstanceState(mRestoreState);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // This runs only after every retry has failed, because HttpClient reports a
                // failure once. A fragment left by then has no context, and shows nothing.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Music> queue = new ArrayList<>();
        // Building in list order keeps each queue index equal to the row position passed to
        // setQueue below.
        for (RankMusic rm : mMusicList) {
            Music music = new Music();
            music.setType(1);
            music.setTitle(rm.getTitle());
            music.setArtist(rm.getArtist());
            music.setAlbum(rm.getAlbum());
            // Unlike favorites, ranked songs carry the duration parsed from the server response.
            music.setDuration(rm.getDurationMs());
            music.setPath("");
            music.setCoverPath(rm.getCoverUrl());
            JsonObject info = new JsonObject();
            info.addProperty("source", rm.getSource());
            info.addProperty("id", rm.getId());
            info.addProperty("title", rm.getTitle());
            info.addProperty("artist", rm.getArtist());
            info.addProperty("album", rm.getAlbum());
            info.addProperty("cover", rm.getCoverUrl());
            // Stores each song's details under the Music object's hash code string, with the same
            // keys FavoriteFragment reads from FavoriteStore.
            FavoriteStore.putInfo(String.valueOf(music.hashCode()), info);
            music.setOnlineId(rm.getId());
            music.setSource(rm.getSource());
            queue.add(music);
        }
        AudioPlayer.get().setQueue(queue, position);
        
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).showPlayingFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int firstVisiblePosition = lvPlaylist.getFirstVisiblePosition();
        // getTop of the first child is its pixel offset from the list's top edge, negative when
        // partly scrolled out; with no children the offset is 0. Row 12 scrolled 40px up saves
        // position 12 and offset -40.
        int top = lvPlaylist.getChildCount() > 0 ? lvPlaylist.getChildAt(0).getTop() : 0;
        outState.putInt("rank_position", firstVisiblePosition);
        outState.putInt("rank_offset", top);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The rows may arrive after this, so loadRankings restores again once they are in.
        mRestoreState = savedInstanceState;
        // Posting defers the scroll until the ListView has laid out its rows;
        // setSelectionFromTop(12, -40) then puts row 12 at the top with 40px hidden above.
        lvPlaylist.post(() -> {
            int position = savedInstanceState.getInt("rank_position");
            int offset = savedInstanceState.getInt("rank_offset");
            lvPlaylist.setSelectionFromTop(position, offset);
        });
    }
}
