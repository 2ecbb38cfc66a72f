/*
 * Makes the app's HTTP requests over one shared OkHttp client configured when the class loads.
 * Three requests are offered: a file download, a rankings GET and a parse POST with a JSON body.
 * Each runs through executeWithRetry, which reruns the request on failure for up to three attempts
 * and then reports success or the last failure to the caller, followed by onFinish. The rankings
 * response is turned into a RankList by parseRankList, and a parse error counts as a failure, so
 * it is retried too.
 */
package me.wcy.music.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.wcy.music.model.ParseResult;
import me.wcy.music.model.RankList;
import me.wcy.music.model.RankMusic;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpClient {
    /**
     * Path of the parse POST, appended to baseUrl().
     */
    private static final String PARSE_URL = "/data";

    /** Scheme, host and port of the API; the music.api system property points it elsewhere. */
    private static String baseUrl() {
        // Read on every attempt, so changing the property affects later requests without a
        // restart.
        return System.getProperty("music.api", "http://203.0.113.1:5214");
    }

    static {
        // Runs once when the class first loads, so every request shares this client: 10-second
        // connect, read and write timeouts, with HttpInterceptor on each call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * One attempt of a request, reporting to the callback it is given; executeWithRetry invokes it
     * again for each retry.
     */
    private interface RequestExecutor<T> {
        void execute(HttpCallback<T> callback);
    }

    /**
     * Each attempt gets a fresh wrapper. With maxRetries 3 and currentRetry 1, failures at
     * attempts 1 and 2 rerun the request at once, with no delay, and a failure at attempt 3
     * reaches the caller.
     */
    private static <T> void executeWithRetry(int maxRetries, int currentRetry, HttpCallback<T> callback, RequestExecutor<T> executor) {
        executor.execute(new HttpCallback<T>() {
            @Override
            public void onSuccess(T response) {
                callback.onSuccess(response);
                // The caller's onFinish is driven from here and from the final failure, which is
                // why the wrapper's own onFinish does nothing.
                callback.onFinish();
            }

            @Override
            public void onFail(Exception e) {
                // Only the last attempt's exception reaches the caller; earlier ones are dropped.
                if (currentRetry < maxRetries) {
                    executeWithRetry(maxRetries, currentRetry + 1, callback, executor);
                } else {
                    callback.onFail(e);
                    callback.onFinish();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static void downloadFile(String url, final String destFileDir, final String destFileName, final HttpCallback<File> callback) {
        // With no callback there is nowhere to report the result, so no download starts.
        if (null == callback) {
            return;
        }
        executeWithRetry(3, 1, callback, new RequestExecutor<File>() {
            @Override
            public void execute(HttpCallback<File> callback) {
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(new FileCallBack(destFileDir, destFileName) {

                            @Override
                            public void inProgress(float progress, long total, int id) {

                            }

                            @Override
                            public void onResponse(File file, int id) {
                                // callback here is the retry wrapper passed to execute, not the
                                // caller's callback, so a failed download is retried.
                                callback.onSuccess(file);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                callback.onFail(e);
                            }

                        });
            }
        });
    }

    public static void getRankings(final HttpCallback<RankList> callback) {
        executeWithRetry(3, 1, callback, new RequestExecutor<RankList>() {
            @Override
            public void execute(HttpCallback<RankList> callback) {
                String url = baseUrl() + "/api?id=1";
                GetBuilder builder = OkHttpUtils.get()
                        .url(url)
                        .addHeader("user-agent", "Dart/3.9 (dart:io)")
                        .addHeader("x-mobi-key-id", "v1")
                        .addHeader("x-mobi-client", "flutter")
                        .addHeader("accept-encoding", "gzip");
                
                builder.build()
                        .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                            @Override
                            public void onResponse(JsonObject response, int id) {
                                try {
                                    // Parsing runs inside the try so a malformed body is reported
                                    // through onFail and retried like a network error.
                                    RankList rankList = parseRankList(response);
                                    callback.onSuccess(rankList);
                                } catch (Exception e) {
                                    callback.onFail(e);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                callback.onFail(e);
                            }
                        });
            }
        });
    }

    private static RankList parseRankList(JsonObject response) {
        RankList rankList = new RankList();
        // Expects the songs at data.list; a missing data object or list throws, which getRankings
        // turns into a failure.
        JsonArray songsArray = response.getAsJsonObject("data").getAsJsonArray("list");
        List<RankMusic> songs = new ArrayList<>();
        
        for (JsonElement element : songsArray) {
            // Each element must be an object with id, name, artist, album, pic and duration; one
            // missing field fails the whole list.
            JsonObject songObj = element.getAsJsonObject();
            RankMusic song = new RankMusic();
            // Every parsed song gets the same fixed source tag, which FavoriteStore later records
            // and removal matches on.
            song.setSource("netease");
            song.setId(songObj.get("id").getAsString());
            song.setTitle(songObj.get("name").getAsString());
            String artistRaw = songObj.get("artist").getAsString();
            // Commas with any surrounding spaces become "&", so "A , B,C" becomes "A&B&C".
            String artistNormalized = artistRaw == null ? "" : artistRaw.replaceAll("\\s*,\\s*", "&");
            song.setArtist(artistNormalized);
            song.setAlbum(songObj.get("album").getAsString());
            song.setCoverUrl(songObj.get("pic").getAsString());
            song.setDurationMs(songObj.get("duration").getAsLong());
            song.setCount(0);
            songs.add(song);
        }
        
        rankList.setSongs(songs);
        rankList.setPeriod("day");
        rankList.setPeriodKey("");
        rankList.setUpdatedAt("");
        
        return rankList;
    }

    public static void parse(String platform, String ids, String quality, HttpCallback<ParseResult> callback) {
        executeWithRetry(3, 1, callback, new RequestExecutor<ParseResult>() {
            @Override
            public void execute(HttpCallback<ParseResult> callback) {
                // The body is a JSON object with platform, ids and quality as string properties,
                // sent as UTF-8 JSON with the same header set as getRankings.
                JsonObject body = new JsonObject();
                body.addProperty("platform", platform);
                body.addProperty("ids", ids);
                body.addProperty("quality", quality);
                String jsonBody = body.toString();
                PostStringBuilder builder = OkHttpUtils.postString()
                        .url(baseUrl() + PARSE_URL)
                        .content(jsonBody)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .addHeader("user-agent", "Dart/3.9 (dart:io)")
                        .addHeader("accept-encoding", "gzip")
                        .addHeader("x-mobi-key-id", "v1").addHeader("x-mobi-client", "flutter");

                // JsonCallback is given ParseResult.class as the type to map the response into;
                // errors are retried like the other requests.
                builder.build().execute(new JsonCallback<ParseResult>(ParseResult.class) {
                    @Override
                    public void onResponse(ParseResult response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }
                });
            }
        });
    }
}
