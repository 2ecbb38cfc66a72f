/*
 * Calls HttpClient directly against the stub server. Parsing a known id returns song and lyric
 * URLs under the server's base, and downloading the lyrics saves a file whose text matches the
 * stub file. An unknown id reports one failure and then finish, after exactly three requests.
 * Recorder logs each callback in order, so a test waits for two entries: a result or "fail", then
 * "finish".
 */
package me.wcy.music;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.wcy.music.http.HttpCallback;
import me.wcy.music.http.HttpClient;
import me.wcy.music.model.ParseResult;

public class HttpClientTest extends AppTestBase {
    /** Records what reaches the caller. */
    static class Recorder<T> extends HttpCallback<T> {
        /**
         * Callbacks are appended in the order they arrive.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onSuccess(T response) {
            calls.add(response);
        }

        @Override
        public void onFail(Exception e) {
            calls.add("fail");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    @Test
    public void parseGivesTheSongUrlsAndDownloadFileSavesTheLyrics() throws Exception {
        Recorder<ParseResult> parse = new Recorder<>();
        HttpClient.parse("netease", "102", "320k", parse);
        // Two entries means onSuccess and then onFinish have run.
        waitFor(() -> parse.calls.size() == 2);
        ParseResult.Song song = ((ParseResult) parse.calls.get(0)).getData().get(0);
        assertEquals(API + "/102.mp3", song.getUrl());
        assertEquals(API + "/102.lrc", song.getLrc());

        Recorder<File> download = new Recorder<>();
        HttpClient.downloadFile(song.getLrc(), RuntimeEnvironment.getApplication().getCacheDir().getPath(), "102.lrc", download);
        waitFor(() -> download.calls.size() == 2);
        // The downloaded file is compared as text with the file the server served.
        assertEquals(new String(Files.readAllBytes(new File("stubs/data/102.lrc").toPath())),
                new String(Files.readAllBytes(((File) download.calls.get(0)).toPath())));
    }

    @Test
    public void unknownIdFailsOnceAfterThreeAttempts() {
        Recorder<ParseResult> parse = new Recorder<>();
        // hits is shared by every test in the JVM, so only the difference counts.
        int before = hits.get();
        HttpClient.parse("netease", "999", "320k", parse);
        waitFor(() -> parse.calls.size() == 2);
        assertEquals("[fail, finish]", parse.calls.toString());
        // Three requests for one call means the client tried twice more before calling onFail
        // once.
        assertEquals(3, hits.get() - before);
    }
}
