/*
 * Adapts a list of RankMusic to a ListView, using the platform's two-line row with title and
 * artist. The adapter keeps the list it was given and does not copy it, so changes to that list
 * show after notifyDataSetChanged.
 */
package me.wcy.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.wcy.music.model.RankMusic;

/** A two-line row per song: title, then artist. */
public class RankMusicAdapter extends BaseAdapter {
    private final List<RankMusic> mList;

    public RankMusicAdapter(List<RankMusic> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are set again below, so no stale text is
        // left from its earlier song.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RankMusic music = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(music.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(music.getArtist());
        return convertView;
    }
}
