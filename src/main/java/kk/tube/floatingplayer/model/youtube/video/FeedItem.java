package kk.tube.floatingplayer.model.youtube.video;

/**
 * A video: from the API, or saved in the playing queue under its local id.
 */
public class FeedItem {

    /**
     * The YouTube video id.
     */
    private String id;
    private Snippet snippet;
    /**
     * The id in the playing queue; 0 until saved there.
     */
    private transient long localId;

    public FeedItem(String youtubeId, Snippet snippet) {
        this.id = youtubeId;
        this.snippet = snippet;
    }

    public String getYoutubeId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
