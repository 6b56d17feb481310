// Stand-in server for tests and local runs: serves the YouTube Data API v3 routes the app calls
// (videos, videoCategories, search, playlistItems), the get_video_info stream lookup, the funny
// feed (feed.php) and the media/image files, all from stubs/server/data.json and stubs/server/files/.
package kk.tube.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {

    private final JsonObject data;
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(Path.of("stubs/server/data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Reads stubs/server/data.json and starts serving on 127.0.0.1:port (0 picks a free port),
     * one request at a time on the server's own thread.
     */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** e.g. http://127.0.0.1:43121 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=");
                q.put(URLDecoder.decode(keyValue[0], UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            String path = ex.getRequestURI().getPath();
            File file = new File("stubs/server" + path);
            Stream<JsonObject> items = items(path, q);
            if (items != null) {
                JsonArray array = new JsonArray();
                items.forEach(array::add);
                send(ex, 200, "application/json", object("items", array).toString().getBytes(UTF_8));
            } else if (path.equals("/get_video_info")) {
                send(ex, 200, "text/plain", videoInfo(q.get("video_id")).getBytes(UTF_8));
            } else if (path.matches("/files/[\\w-]+\\.(mp4|png)") && file.isFile()) {
                // A plain name only, so no path leads out of the files folder.
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** The items of the API or feed answer at path; null for other paths. */
    private Stream<JsonObject> items(String path, Map<String, String> q) {
        long max = Long.parseLong(q.getOrDefault("maxResults", "5"));
        switch (path) {
            case "/youtube/v3/videos": // chart=mostPopular only: the most viewed first
                return objects("videos").filter(v -> "mostPopular".equals(q.get("chart")))
                        .sorted(Comparator.comparingLong(v -> -v.get("viewCount").getAsLong()))
                        .limit(max).map(v -> object("id", v.get("id"), "snippet", object("title", v.get("title"))));
            case "/youtube/v3/videoCategories":
                return objects("categories")
                        .map(c -> object("id", c.get("id"), "snippet", object("title", c.get("title"))));
            case "/youtube/v3/search": // every word of q in the title or description, in any case
                String[] words = q.getOrDefault("q", "").toLowerCase().split("\\s+");
                String category = q.get("videoCategoryId");
                return objects("videos")
                        .filter(v -> category == null || category.equals(text(v, "categoryId")))
                        .filter(v -> Arrays.stream(words).allMatch(
                                (text(v, "title") + "\n" + text(v, "description")).toLowerCase()::contains))
                        .limit(max).map(v -> object("id", object("videoId", v.get("id")),
                                "snippet", object("title", v.get("title"))));
            case "/youtube/v3/playlistItems":
                return strings(find("playlists", q.get("playlistId")), "videoIds").limit(max)
                        .map(id -> object("snippet", object("title", find("videos", id).get("title"),
                                "resourceId", object("videoId", id))));
            case "/feed.php": // c=tab: its albums (tab 0: those of every tab); a=album: its pictures
                String c = q.get("c");
                if (c != null) {
                    JsonObject tabs = data.getAsJsonObject("funnyTabs");
                    return tabs.keySet().stream().filter(tab -> c.equals("0") || c.equals(tab))
                            .flatMap(tab -> strings(tabs, tab)).distinct().map(id -> find("albums", id))
                            .map(a -> object("cover", baseUrl() + text(a, "cover"), "id", a.get("id"),
                                    "path", baseUrl() + text(a, "path")));
                }
                return strings(find("albums", q.get("a")), "pictures").map(p -> object("lien", baseUrl() + p));
            default:
                return null;
        }
    }

    /** The video's streams, or status=fail for an unknown id. */
    private String videoInfo(String videoId) {
        JsonObject v = find("videos", videoId);
        if (v == null) {
            return "status=fail&reason=" + URLEncoder.encode("No video " + videoId, UTF_8);
        }
        String streams = elements(v.getAsJsonArray("streams")).map(JsonElement::getAsJsonObject)
                .map(s -> "itag=" + s.get("itag") + "&quality=" + text(s, "quality")
                        + "&url=" + URLEncoder.encode(baseUrl() + "/files/" + text(s, "file"), UTF_8))
                .collect(Collectors.joining(","));
        return "status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(streams, UTF_8);
    }

    /** The object with that id in the named list of data.json, or null. */
    private JsonObject find(String list, String id) {
        return objects(list).filter(o -> text(o, "id").equals(id)).findFirst().orElse(null);
    }

    private Stream<JsonObject> objects(String list) {
        return elements(data.getAsJsonArray(list)).map(JsonElement::getAsJsonObject);
    }

    /** The strings in o's array under key; none if o is null. */
    private static Stream<String> strings(JsonObject o, String key) {
        return o == null ? Stream.empty() : elements(o.getAsJsonArray(key)).map(JsonElement::getAsString);
    }

    private static Stream<JsonElement> elements(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false);
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A JSON object from key, value pairs; the values are JsonElements or strings. */
    private static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof String ? new JsonPrimitive((String) value) : (JsonElement) value);
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
