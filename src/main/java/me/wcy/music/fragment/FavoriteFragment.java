/*
 * Shows the locally stored favorite songs, rereading them from FavoriteStore when the fragment is
 * created, resumed or made visible. loadFavorites rebuilds mList in place from the stored JSON
 * objects, and the adapter renders that same list. A tap turns every row into a Music queue and
 * starts playback at the tapped row. A long press asks for confirmation, removes that song by its
 * id and source pair, and reloads.
 */
package me.wcy.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.wcy.music.R;
import me.wcy.music.activity.MusicActivity;
import me.wcy.music.adapter.RankMusicAdapter;
import me.wcy.music.model.Music;
import me.wcy.music.model.RankMusic;
import me.wcy.music.service.AudioPlayer;
import me.wcy.music.storage.FavoriteStore;
import me.wcy.music.utils.binding.Bind;

public class FavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @Bind(R.id.lv_sheet)
    private ListView lvFavorite;

    private RankMusicAdapter mAdapter;
    /**
     * Handed to the adapter's constructor, so it is cleared and refilled in place but never
     * reassigned.
     */
    private List<RankMusic> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sheet_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new RankMusicAdapter(mList);
        lvFavorite.setAdapter(mAdapter);
        loadFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onActivityCreated has built the adapter, so
        // loading waits until the adapter exists.
        if (isVisibleToUser && null != mAdapter) {
            loadFavorites();
        }
    }

    private void loadFavorites() {
        if (mAdapter == null) {
            return;
        }
        mList.clear();
        JsonArray arr = FavoriteStore.readAll();
        for (JsonElement e : arr) {
            // Null entries and non-object entries are skipped rather than failing the whole load.
            if (e == null || !e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            RankMusic m = new RankMusic();
            // Missing or JSON-null fields become empty strings through getStr, so a partial record
            // still yields a row.
            m.setId(getStr(o, "id"));
            m.setSource(getStr(o, "source"));
            m.setTitle(getStr(o, "title"));
            m.setArtist(getStr(o, "artist"));
            m.setAlbum(getStr(o, "album"));
            m.setCoverUrl(getStr(o, "cover"));
            mList.add(m);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        lvFavorite.setOnItemClickListener(this);
        lvFavorite.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured before the dialog opens, so the delete acts on this song even if mList is
        // rebuilt while the dialog is showing.
        RankMusic music = mList.get(position);
        new AlertDialog.Builder(getContext())
                .setTitle("删除收藏")
                .setMessage("确定要删除《" + music.getTitle() + "》吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    FavoriteStore.removeFavorite(music.getId(), music.getSource());
                    // Reloads from the store so the list reflects the removal instead of editing
                    // mList directly.
                    loadFavorites();
                })
                .setNegativeButton("取消", null)
                .show();
        // Returning true consumes the long press, so it is not also handled as a tap.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The queue is built in mList order, so position names the same song in both; tapping the
        // third row starts playback at queue index 2.
        List<Music> queue = new ArrayList<>();
        for (RankMusic rm : mList) {
            Music music = new Music();
            music.setType(1);
            music.setTitle(rm.getTitle());
            music.setArtist(rm.getArtist());
            music.setAlbum(rm.getAlbum());
            // Favorite records hold no duration, so 0 is set here.
            music.setDuration(0);
            music.setPath("");
            music.setCoverPath(rm.getCoverUrl());
            JsonObject info = new JsonObject();
            info.addProperty("source", rm.getSource());
            info.addProperty("id", rm.getId());
            info.addProperty("title", rm.getTitle());
            info.addProperty("artist", rm.getArtist());
            info.addProperty("album", rm.getAlbum());
            info.addProperty("cover", rm.getCoverUrl());
            // Uses the same keys that loadFavorites reads back, stored under the Music object's
            // hash code as a string.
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
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private static String getStr(JsonObject o, String key) {
        // Gives "" when the object is null, the key is absent or its value is JSON null; otherwise
        // the value's string form, so a numeric id 123 becomes "123".
        return (o == null || !o.has(key) || o.get(key).isJsonNull()) ? "" : o.get(key).getAsString();
    }
}
