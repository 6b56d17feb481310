/*
 * Downloads a video's info record, parses its stream list into VideoStream objects keyed by itag,
 * and offers static helpers that pick one stream by itag or rank the streams by resolution.
 * findMedia must run first: it fills this instance's map, which getMediaUrlList returns. The
 * static helpers work on any such map.
 */
package kk.tube.floatingplayer.util.youtube;

import android.net.Uri;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kk.tube.floatingplayer.net.NetworkUtil;

/**
 * Finds a video's streams through YouTube's video-info address.
 */
public class PlayBackHelper {

    private static final String URL_VIDEO_INFO = "https://www.youtube.com/get_video_info?video_id=";
    /**
     * Resolution labels for known itags; any other itag falls back to the stream's own quality
     * field.
     */
    private static final SparseArray<String> RESOLUTIONS = new SparseArray<>();

    static {
        RESOLUTIONS.put(17, "144p");
        RESOLUTIONS.put(36, "240p");
        RESOLUTIONS.put(18, "360p");
        RESOLUTIONS.put(22, "720p");
        RESOLUTIONS.put(37, "1080p");
    }

    /**
     * Keeps insertion order; a repeated itag replaces the earlier stream but keeps its first
     * position. The map is never cleared, so a second findMedia call adds to the results of the
     * first.
     */
    private final Map<Integer, VideoStream> mediaUrlList = new LinkedHashMap<>();

    /**
     * Asks for the video's info and keeps its streams. Blocks: call it off the main thread.
     */
    public void findMedia(String youtubeId) throws IOException {
        // The id is URL-encoded before it is appended as the video_id value.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtil.url(URL_VIDEO_INFO + Uri.encode(youtubeId))).openConnection();
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                body.append(line);
            }
            in.close();
        } finally {
            // In finally, so the connection is released even when reading fails.
            connection.disconnect();
        }

        // The body is a form-encoded string; the "?" prefix lets Uri parse it as a query and
        // decode each value.
        Uri info = Uri.parse("?" + body);
        // Any status other than ok, including a missing one, ends the call with an IOException
        // carrying the reason field, which may be null.
        if (!"ok".equals(info.getQueryParameter("status"))) {
            throw new IOException("No video info for " + youtubeId + ": " + info.getQueryParameter("reason"));
        }
        // The stream map is a comma-separated list whose entries are themselves form-encoded; a
        // missing map field makes split throw NullPointerException.
        for (String stream : info.getQueryParameter("url_encoded_fmt_stream_map").split(",")) {
            Uri fields = Uri.parse("?" + stream);
            // A missing or non-numeric itag throws NumberFormatException and stops the loop,
            // leaving the streams parsed so far in the map.
            int itag = Integer.parseInt(fields.getQueryParameter("itag"));
            String resolution = RESOLUTIONS.get(itag, fields.getQueryParameter("quality"));
            mediaUrlList.put(itag, new VideoStream(itag, fields.getQueryParameter("url"), resolution));
        }
    }

    public Map<Integer, VideoStream> getMediaUrlList() {
        return mediaUrlList;
    }

    /**
     * The stream of the given itag, or the best one when the video has none of it.
     */
    public static VideoStream getSelectedMediaStream(Map<Integer, VideoStream> videoStreamMap, int qualityId) {
        VideoStream videoStream = videoStreamMap.get(qualityId);
        // With an empty map there is no stream to fall back on, and get(0) throws
        // IndexOutOfBoundsException.
        return videoStream != null ? videoStream : getSortedStreamList(videoStreamMap).get(0);
    }

    /**
     * The streams, highest resolution first.
     */
    public static List<VideoStream> getSortedStreamList(Map<Integer, VideoStream> videoStreamMap) {
        List<VideoStream> videoStreams = new ArrayList<>(videoStreamMap.values());
        Collections.sort(videoStreams, new Comparator<VideoStream>() {
            @Override
            public int compare(VideoStream first, VideoStream second) {
                // Descending order: "1080p" gives 1080 and "720p" gives 720, so 1080 - 720 > 0
                // puts the 1080p stream first.
                return lines(second) - lines(first);
            }
        });
        return videoStreams;
    }

    private static int lines(VideoStream videoStream) {
        // Strips every non-digit, so "hd720" becomes 720; a label with no digits counts as 0 and
        // sorts last.
        String digits = videoStream.getResolution().replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
