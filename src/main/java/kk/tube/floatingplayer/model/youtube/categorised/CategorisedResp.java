/*
 * Turns a search answer into FeedItems. For each item, the video id nested in its id object and
 * its snippet become one FeedItem, in the answer's order.
 */
package kk.tube.floatingplayer.model.youtube.categorised;

import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.model.youtube.VideoListResp;
import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;

/**
 * A search answer: each item's id is an object holding the video id.
 */
public class CategorisedResp implements VideoListResp {

    private List<Item> items;

    @Override
    public List<FeedItem> getFeedItems() {
        List<FeedItem> feedItems = new ArrayList<>();
        for (Item item : items) {
            feedItems.add(new FeedItem(item.id.videoId, item.snippet));
        }
        return feedItems;
    }

    /**
     * Field names match the JSON keys, because the Gson converter fills these classes by field
     * name.
     */
    static class Item {
        Id id;
        Snippet snippet;
    }

    static class Id {
        String videoId;
    }
}
