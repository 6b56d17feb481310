package kk.tube.floatingplayer.model.youtube;

import java.util.List;

import kk.tube.floatingplayer.model.youtube.video.FeedItem;

/**
 * An API answer that lists videos.
 */
public interface VideoListResp {
    List<FeedItem> getFeedItems();
}
