/*
 * Shows the player's current song, its lyrics kept in step with playback, a play/pause button and
 * a favorite button. When the activity exists, the fragment registers as the player's single
 * listener and at once redraws from getPlayMusic. It unregisters when its view is destroyed. On
 * each song change it clears the lyrics. If the player has a lyric URL, it downloads the file into
 * the cache directory, names it by the song's online id, and loads it when it arrives.
 */
package me.wcy.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import me.wcy.music.R;
import me.wcy.music.http.HttpCallback;
import me.wcy.music.http.HttpClient;
import me.wcy.music.model.Music;
import me.wcy.music.service.AudioPlayer;
import me.wcy.music.storage.FavoriteStore;
import me.wcy.music.utils.binding.Bind;
import me.wcy.music.widget.TapLrcView;
import okio.BufferedSource;
import okio.Okio;

/** The playing song with its lyrics, play/pause and 收藏. */
public class PlayingFragment extends BaseFragment implements View.OnClickListener, AudioPlayer.OnPlayerEventListener {
    @Bind(R.id.tv_title)
    private TextView tvTitle;
    @Bind(R.id.tv_artist)
    private TextView tvArtist;
    @Bind(R.id.lrc_view)
    private TapLrcView lrcView;
    @Bind(R.id.btn_play)
    private Button btnPlay;
    @Bind(R.id.btn_favorite)
    private Button btnFavorite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super binds the views first, which onChange below needs before it touches tvTitle.
        super.onActivityCreated(savedInstanceState);
        AudioPlayer.get().setOnPlayerEventListener(this);
        // The song may have changed while no listener was set, so the screen is drawn from the
        // player's current state rather than waiting for the next event.
        onChange(AudioPlayer.get().getPlayMusic());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the player would keep calling onChange and onPublish on views that no
        // longer exist.
        AudioPlayer.get().setOnPlayerEventListener(null);
    }

    @Override
    protected void setListener() {
        btnPlay.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPlay) {
            AudioPlayer.get().playPause();
        } else {
            // The key is the current Music's hashCode as text, which stays identity-based.
            // FavoriteStore looks up the record stored under the same key. Repeated taps add it
            // only once, because the store checks id and source.
            FavoriteStore.addFavorite(String.valueOf(AudioPlayer.get().getPlayMusic().hashCode()));
        }
    }

    @Override
    public void onChange(Music music) {
        tvTitle.setText(music.getTitle());
        tvArtist.setText(music.getArtist());
        // The previous song's lyrics are cleared at once, so they do not show while the new file
        // downloads or when the song has none.
        lrcView.loadLrc("");
        String lrcUrl = AudioPlayer.get().getLrcUrl();
        // Null means this song has no lyrics, so the view stays empty.
        if (lrcUrl == null) {
            return;
        }
        // The file is named after the online id, so the same song overwrites its earlier cached
        // copy.
        HttpClient.downloadFile(lrcUrl, getContext().getCacheDir().getPath(), music.getOnlineId() + ".lrc", new HttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // try-with-resources closes the source even when reading fails.
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    lrcView.loadLrc(source.readUtf8());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed download leaves the lyric view empty.
            @Override
            public void onFail(Exception e) {
            }
        });
    }

    @Override
    public void onPlayerStart() {
        btnPlay.setText("暂停");
    }

    @Override
    public void onPlayerPause() {
        btnPlay.setText("播放");
    }

    @Override
    public void onPublish(int progress) {
        // progress is the player's position in milliseconds, published about every 300 ms while
        // playing.
        lrcView.updateTime(progress);
    }
}
