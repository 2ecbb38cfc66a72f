/*
 * A process-wide singleton that plays a queue of online songs through one MediaPlayer. setQueue
 * stores the list and calls play, which resets the player and asks HttpClient.parse for the song's
 * URLs. The reply sets the lyric URL, tells the listener onChange and prepares the stream; the
 * prepared callback then starts it. When a song completes, playback moves to the next index and
 * wraps, so the queue repeats. init must run before the first reply arrives, because setDataSource
 * uses the stored context.
 */
package me.wcy.music.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import me.wcy.music.http.HttpCallback;
import me.wcy.music.http.HttpClient;
import me.wcy.music.model.Music;
import me.wcy.music.model.ParseResult;

/**
 * Plays a queue of online songs: each one's URL comes from HttpClient.parse, and the next song
 * starts when one ends.
 */
public class AudioPlayer {
    private static final AudioPlayer sInstance = new AudioPlayer();
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Only one listener at a time; each set replaces the last, and null drops it.
     */
    private OnPlayerEventListener listener;
    private List<Music> queue;
    private int position;
    private String lrcUrl;
    /**
     * True only after a user pause. This separates paused from not yet prepared, so playPause does
     * nothing while a song is still loading.
     */
    private boolean pausing;

    public interface OnPlayerEventListener {
        /** The song changed and its URLs are known. */
        void onChange(Music music);

        void onPlayerStart();

        void onPlayerPause();

        void onPublish(int progress);
    }

    private final Runnable publish = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
                // The runnable reposts itself only while playing. Once the song is paused or ends,
                // the loop stops, and start posts it again.
                handler.postDelayed(this, 300);
            }
        }
    };

    private AudioPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> start());
        // With three songs, completion of index 2 plays index 0.
        mediaPlayer.setOnCompletionListener(mp -> play((position + 1) % queue.size()));
    }

    public static AudioPlayer get() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    public void setQueue(List<Music> queue, int position) {
        this.queue = queue;
        play(position);
    }

    public Music getPlayMusic() {
        return queue.get(position);
    }

    /** The playing song's lyric file URL; null until its URLs are known, or when it has no lyrics. */
    public String getLrcUrl() {
        return lrcUrl;
    }

    private void play(int position) {
        this.position = position;
        // Cleared so that getLrcUrl returns null until this song's URLs arrive.
        lrcUrl = null;
        // reset returns the MediaPlayer to idle, which setDataSource requires, and stops the
        // previous stream.
        mediaPlayer.reset();
        pausing = false;
        final Music music = queue.get(position);
        HttpClient.parse(music.getSource(), music.getOnlineId(), "320k", new HttpCallback<ParseResult>() {
            @Override
            public void onSuccess(ParseResult result) {
                // If another song was picked while this request was in flight, its reply is
                // dropped. The check compares by reference.
                if (music != getPlayMusic()) {
                    return;
                }
                // Only one id was requested, so only the first entry is read.
                ParseResult.Song song = result.getData().get(0);
                lrcUrl = song.getLrc();
                // The listener is told before prepareAsync, with lrcUrl already set, so onChange
                // can read it.
                if (listener != null) {
                    listener.onChange(music);
                }
                try {
                    mediaPlayer.setDataSource(context, Uri.parse(song.getUrl()));
                    // Preparation runs asynchronously; the OnPreparedListener set in the
                    // constructor then calls start.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On failure the player stays reset and nothing plays.
            @Override
            public void onFail(Exception e) {
            }
        });
    }

    public void playPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausing = true;
            if (listener != null) {
                listener.onPlayerPause();
            }
        } else if (pausing) {
            start();
        }
    }

    private void start() {
        mediaPlayer.start();
        pausing = false;
        if (listener != null) {
            listener.onPlayerStart();
        }
        // Removing the runnable before posting it keeps a repeated start from running two
        // publishing loops.
        handler.removeCallbacks(publish);
        handler.post(publish);
    }

    public boolean isPausing() {
        return pausing;
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }
}
