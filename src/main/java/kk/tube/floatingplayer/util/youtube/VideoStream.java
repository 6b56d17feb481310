package kk.tube.floatingplayer.util.youtube;

/**
 * One playable stream of a video.
 */
public class VideoStream {

    private final int id;
    private final String url;
    private final String resolution;

    /**
     * @param id the stream's itag
     * @param resolution for example "720p"
     */
    public VideoStream(int id, String url, String resolution) {
        this.id = id;
        this.url = url;
        this.resolution = resolution;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getResolution() {
        return resolution;
    }
}
