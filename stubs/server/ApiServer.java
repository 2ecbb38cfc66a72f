/*
 * Stand-in for the music API server that HttpClient calls, on the JDK's HTTP server: rankings,
 * song URLs and lyric files come from the data folder it is given (stubs/data). A ranking is
 * rank<N>.tsv (id, name, artist, album, pic, duration); a song's lyrics are <id>.lrc.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class ApiServer implements HttpHandler {
    private static final Pattern IDS = Pattern.compile("\"ids\"\\s*:\\s*\"([^\"]*)\"");
    private final File dir;

    public ApiServer(File dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String json = null;
        if (path.equals("/api")) {
            File rank = new File(dir, "rank" + ex.getRequestURI().getQuery().replaceAll(".*\\bid=([^&]*).*", "$1") + ".tsv");
            if (rank.isFile()) {
                List<String> list = new ArrayList<>();
                for (String line : Files.readAllLines(rank.toPath())) {
                    list.add(String.format("{\"id\":\"%s\",\"name\":\"%s\",\"artist\":\"%s\",\"album\":\"%s\",\"pic\":\"%s\",\"duration\":%s}",
                            (Object[]) line.split("\t")));
                }
                json = "{\"code\":200,\"data\":{\"list\":[" + String.join(",", list) + "]}}";
            }
        } else if (path.equals("/data")) {
            json = parse(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "http://" + ex.getRequestHeaders().getFirst("Host"));
        } else {
            File file = new File(dir, path);
            send(ex, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
            return;
        }
        send(ex, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** The song URLs for each requested id, or null when one of them is in no ranking. */
    private String parse(String body, String base) throws IOException {
        Matcher m = IDS.matcher(body);
        List<String> data = new ArrayList<>();
        for (String id : m.find() ? m.group(1).split(",") : new String[0]) {
            if (!known(id)) {
                return null;
            }
            String lrc = new File(dir, id + ".lrc").isFile() ? ",\"lrc\":\"" + base + "/" + id + ".lrc\"" : "";
            data.add("{\"id\":\"" + id + "\",\"url\":\"" + base + "/" + id + ".mp3\"" + lrc + "}");
        }
        return data.isEmpty() ? null : "{\"code\":200,\"data\":[" + String.join(",", data) + "]}";
    }

    private boolean known(String id) throws IOException {
        for (File rank : dir.listFiles((d, name) -> name.endsWith(".tsv"))) {
            for (String line : Files.readAllLines(rank.toPath())) {
                if (line.startsWith(id + "\t")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends the body, gzipped when the request accepts gzip, or 404 when there is none. */
    private static void send(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        boolean gzip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
        if (gzip) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
            out.write(body);
        }
    }
}
