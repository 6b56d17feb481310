/*
 * Turns a playlist answer into FeedItems. Each item's snippet carries both the title and, in
 * resourceId, the video id. Because this Snippet subclass extends the video Snippet, the snippet
 * itself is reused as the FeedItem's snippet.
 */
package kk.tube.floatingplayer.model.youtube.playlist;

import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.model.youtube.VideoListResp;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;

/**
 * A playlist's items: each snippet names its video in resourceId.
 */
public class PlayListResp implements VideoListResp {

    private List<Item> items;

    @Override
    public List<FeedItem> getFeedItems() {
        List<FeedItem> feedItems = new ArrayList<>();
        for (Item item : items) {
            feedItems.add(new FeedItem(item.snippet.resourceId.videoId, item.snippet));
        }
        return feedItems;
    }

    static class Item {
        Snippet snippet;
    }

    static class Snippet extends kk.tube.floatingplayer.model.youtube.video.Snippet {
        ResourceId resourceId;

        Snippet() {
            super(null);
        }
    }

    static class ResourceId {
        String videoId;
    }
}
