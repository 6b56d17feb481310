// Stand-in server for tests and local runs: serves the YouTube Data API v3 routes the app calls
// (videos, videoCategories, search, playlistItems), the get_video_info stream lookup, the funny
// feed (feed.php) and the media/image files, all from stubs/server/data.json and stubs/server/files/.
package kk.tube.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    static final File DATA_FILE = new File("stubs/server/data.json");
    static final File FILES_DIR = new File("stubs/server/files");
    static final int DEFAULT_MAX_RESULTS = 5;
    static final int MAX_MAX_RESULTS = 50;

    /** The shape of data.json, read with Gson. */
    static final class Data {
        List<Category> categories = new ArrayList<Category>();
        List<Video> videos = new ArrayList<Video>();
        List<Playlist> playlists = new ArrayList<Playlist>();
        Map<String, List<String>> funnyTabs = new HashMap<String, List<String>>();
        List<Album> albums = new ArrayList<Album>();

        static final class Category {
            String id;
            String title;
        }

        static final class Video {
            String id;
            String title;
            String description;
            String channelTitle;
            String categoryId;
            long viewCount;
            List<Stream> streams = new ArrayList<Stream>();
        }

        static final class Stream {
            int itag;
            String quality;
            String file;
        }

        static final class Playlist {
            String id;
            List<String> videoIds = new ArrayList<String>();
        }

        static final class Album {
            String id;
            String cover;
            String path;
            List<String> pictures = new ArrayList<String>();
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private StandInServer(int port, Data data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(executor);
        this.server.createContext("/", this::handle);
        this.server.start();
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reads stubs/server/data.json and starts serving on 127.0.0.1:port (0 picks a free port). */
    public static StandInServer start(int port) {
        try {
            Data data;
            try (Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(reader, Data.class);
            }
            if (data == null) {
                throw new IOException("empty data file " + DATA_FILE.getAbsolutePath());
            }
            return new StandInServer(port, data);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start: " + e.getMessage(), e);
        }
    }

    /** e.g. http://127.0.0.1:43121 (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StandInServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        System.out.flush();
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain; charset=UTF-8", bytes("Not Found"));
            } else if ("/youtube/v3/videos".equals(path)) {
                sendJson(ex, videos(q));
            } else if ("/youtube/v3/videoCategories".equals(path)) {
                sendJson(ex, categories());
            } else if ("/youtube/v3/search".equals(path)) {
                sendJson(ex, search(q));
            } else if ("/youtube/v3/playlistItems".equals(path)) {
                sendJson(ex, playlistItems(q));
            } else if ("/get_video_info".equals(path)) {
                send(ex, 200, "text/plain; charset=UTF-8", bytes(videoInfo(q.get("video_id"))));
            } else if ("/feed.php".equals(path)) {
                sendJson(ex, feed(q));
            } else if (path != null && path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", bytes("Not Found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", bytes("Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- YouTube Data API

    private JsonObject videos(Map<String, String> q) {
        List<Data.Video> result = new ArrayList<Data.Video>();
        if ("mostPopular".equals(q.get("chart"))) {
            result.addAll(data.videos);
            Collections.sort(result, new Comparator<Data.Video>() {
                @Override
                public int compare(Data.Video a, Data.Video b) {
                    return Long.compare(b.viewCount, a.viewCount);
                }
            });
            result = limit(result, maxResults(q));
        } else if (q.get("id") != null) {
            for (String id : q.get("id").split(",")) {
                Data.Video v = video(id.trim());
                if (v != null) {
                    result.add(v);
                }
            }
        }
        JsonArray items = new JsonArray();
        for (Data.Video v : result) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", v.title);
            snippet.addProperty("description", v.description);
            snippet.addProperty("channelTitle", v.channelTitle);
            snippet.addProperty("categoryId", v.categoryId);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("viewCount", String.valueOf(v.viewCount));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", v.id);
            item.add("snippet", snippet);
            item.add("statistics", statistics);
            items.add(item);
        }
        return list(items);
    }

    private JsonObject categories() {
        JsonArray items = new JsonArray();
        for (Data.Category c : data.categories) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", c.title);
            snippet.addProperty("assignable", true);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#videoCategory");
            item.addProperty("id", c.id);
            item.add("snippet", snippet);
            items.add(item);
        }
        return list(items);
    }

    private JsonObject search(Map<String, String> q) {
        String query = q.get("q");
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        String categoryId = q.get("videoCategoryId");
        List<Data.Video> result = new ArrayList<Data.Video>();
        for (Data.Video v : data.videos) {
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(v.categoryId)) {
                continue;
            }
            if (matchesAll(v, words)) {
                result.add(v);
            }
        }
        JsonArray items = new JsonArray();
        for (Data.Video v : limit(result, maxResults(q))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", v.id);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", v.title);
            snippet.addProperty("description", v.description);
            snippet.addProperty("channelTitle", v.channelTitle);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        return list(items);
    }

    /** True when every word occurs (case-insensitively) in the title or in the description. */
    private static boolean matchesAll(Data.Video v, String[] words) {
        String title = v.title == null ? "" : v.title.toLowerCase(Locale.ROOT);
        String description = v.description == null ? "" : v.description.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!w.isEmpty() && !title.contains(w) && !description.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject playlistItems(Map<String, String> q) {
        JsonArray items = new JsonArray();
        String playlistId = q.get("playlistId");
        for (Data.Playlist p : data.playlists) {
            if (!p.id.equals(playlistId)) {
                continue;
            }
            int max = maxResults(q);
            for (int position = 0; position < p.videoIds.size() && position < max; position++) {
                Data.Video v = video(p.videoIds.get(position));
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.addProperty("videoId", p.videoIds.get(position));
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", v == null ? "Deleted video" : v.title);
                snippet.addProperty("description", v == null ? "" : v.description);
                snippet.addProperty("channelTitle", v == null ? "" : v.channelTitle);
                snippet.addProperty("playlistId", p.id);
                snippet.addProperty("position", position);
                snippet.add("resourceId", resourceId);
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#playlistItem");
                item.add("snippet", snippet);
                items.add(item);
            }
        }
        return list(items);
    }

    // ---------------------------------------------------------------- get_video_info

    private String videoInfo(String videoId) {
        Data.Video v = videoId == null ? null : video(videoId);
        if (v == null) {
            String reason = videoId == null ? "No video_id given." : "This video is unavailable: no video with id " + videoId + ".";
            return "status=fail&errorcode=150&reason=" + enc(reason);
        }
        StringBuilder streams = new StringBuilder();
        for (Data.Stream s : v.streams) {
            if (streams.length() > 0) {
                streams.append(',');
            }
            streams.append("itag=").append(s.itag)
                    .append("&quality=").append(enc(s.quality))
                    .append("&type=").append(enc(mimeType(s.file)))
                    .append("&url=").append(enc(baseUrl + "/files/" + s.file));
        }
        return "status=ok&video_id=" + enc(v.id)
                + "&title=" + enc(v.title)
                + "&url_encoded_fmt_stream_map=" + enc(streams.toString());
    }

    // ---------------------------------------------------------------- funny feed

    private JsonObject feed(Map<String, String> q) {
        JsonArray items = new JsonArray();
        if (q.containsKey("c")) {
            for (String albumId : tabAlbumIds(q.get("c"))) {
                Data.Album a = album(albumId);
                if (a != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("cover", baseUrl + a.cover);
                    item.addProperty("id", a.id);
                    item.addProperty("path", baseUrl + a.path);
                    items.add(item);
                }
            }
        } else if (q.containsKey("a")) {
            Data.Album a = album(q.get("a"));
            if (a != null) {
                for (String picture : a.pictures) {
                    JsonObject item = new JsonObject();
                    item.addProperty("lien", baseUrl + picture);
                    items.add(item);
                }
            }
        }
        return list(items);
    }

    /** Tab "0" is every album of tabs 1..8, in tab order; other tabs come from the data file. */
    private Set<String> tabAlbumIds(String tab) {
        Set<String> ids = new LinkedHashSet<String>();
        if ("0".equals(tab)) {
            for (int t = 1; t <= 8; t++) {
                List<String> tabIds = data.funnyTabs.get(String.valueOf(t));
                if (tabIds != null) {
                    ids.addAll(tabIds);
                }
            }
        } else if (tab != null && data.funnyTabs.get(tab) != null) {
            ids.addAll(data.funnyTabs.get(tab));
        }
        return ids;
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(FILES_DIR, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", bytes("Not Found"));
            return;
        }
        send(ex, 200, mimeType(name), Files.readAllBytes(f.toPath()));
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    private Data.Video video(String id) {
        for (Data.Video v : data.videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    private Data.Album album(String id) {
        for (Data.Album a : data.albums) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** maxResults as the real API reads it: default 5, clamped to 0..50. */
    private static int maxResults(Map<String, String> q) {
        String raw = q.get("maxResults");
        if (raw == null) {
            return DEFAULT_MAX_RESULTS;
        }
        try {
            return Math.max(0, Math.min(MAX_MAX_RESULTS, Integer.parseInt(raw.trim())));
        } catch (NumberFormatException e) {
            return DEFAULT_MAX_RESULTS;
        }
    }

    private static <T> List<T> limit(List<T> list, int max) {
        return list.size() <= max ? list : new ArrayList<T>(list.subList(0, max));
    }

    private static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = dec(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : dec(pair.substring(eq + 1));
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
        }
        return params;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", bytes(gson.toJson(body)));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
