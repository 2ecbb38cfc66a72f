/*
 * Base for Robolectric tests that run MusicActivity against a local HTTP server. A static block
 * starts one server per JVM that serves stubs/data through ApiServer and counts every request.
 * Before each test, music.api is pointed at that server, and each media source is recorded and
 * given a 10 s length. The helpers launch the activity, wait by idling the main looper while
 * background threads answer, find fragments by type and read list rows.
 */
package me.wcy.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import me.wcy.music.activity.MusicActivity;
import me.wcy.music.fragment.SheetListFragment;
import server.ApiServer;

/** Runs the API server replacement from stubs/ (port music.port, 5214 by default) for MusicActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This counts every request, retries included, across all tests in the JVM. Tests therefore
     * compare against a value taken before the call.
     */
    static final AtomicInteger hits = new AtomicInteger();
    static final String API;

    static {
        try {
            ApiServer api = new ApiServer(new File("stubs/data"));
            // The backlog of 0 leaves the queue length to the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("music.port", 5214)), 0);
            server.createContext("/", ex -> {
                hits.incrementAndGet();
                LockSupport.parkNanos(100_000_000); // as slow as a phone's network, not loopback
                api.handle(ex);
            });
            server.start();
            // The base URL is built from the address the server actually bound.
            API = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            // If the server cannot start, the test class fails to initialize.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The sources that the player was given; each plays 10 s. */
    final List<DataSource> sources = new ArrayList<>();
    ActivityController<MusicActivity> controller;
    MusicActivity activity;

    @Before
    public void setUpServer() {
        // Each test starts with the app's API base at this server; MusicActivityTest changes it to
        // force failures.
        System.setProperty("music.api", API);
        // Called for each data source the player receives. MediaInfo(10000, 0) gives a 10 s
        // duration and no preparation delay, so prepareAsync completes on the next looper pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
    }

    MusicActivity launch() {
        // setup drives the activity through create, start, resume and visible, which is enough for
        // the pager to attach both tabs.
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Taps ranking row i, then waits until the playing screen plays title. */
    void play(int row, String title) {
        ListView list = list(SheetListFragment.class);
        // The row can only be tapped once the ranking has loaded at least row + 1 entries.
        waitFor(() -> list.getCount() > row);
        list.performItemClick(null, row, row);
        // "暂停" appears only after onPlayerStart, so this waits until the URLs are parsed and the
        // song is prepared and started.
        waitFor(() -> title.equals(shown(R.id.tv_title)) && "暂停".equals(shown(R.id.btn_play)));
    }

    String shown(int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the view is absent, for example before the playing screen is shown.
        return view == null ? null : view.getText().toString();
    }

    /** Runs the main looper until the condition holds, while OkHttp's threads answer. */
    static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds with a 10 ms pause each, so a condition fails after at least 5 s.
        for (int i = 0; i < 500; i++) {
            // Runs whatever other threads have posted to the main looper, such as HTTP callbacks
            // and the player's prepared event.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(10_000_000);
        }
        fail();
    }

    Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first attached fragment of the type, or null if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    ListView list(Class<? extends Fragment> type) {
        // The fragment's root view is used as the ListView.
        return (ListView) fragment(type).getView();
    }

    /** Row i as the list shows it: "title - artist". */
    static String row(ListView list, int i) {
        // A fresh row is built with a null convertView, so the text does not depend on which rows
        // are on screen.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " - " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }
}
