/*
 * A list answer whose items already have the FeedItem shape, so getFeedItems returns them without
 * any conversion.
 */
package kk.tube.floatingplayer.model.youtube.video;

import java.util.List;

import kk.tube.floatingplayer.model.youtube.VideoListResp;

public class PopularFeedResp implements VideoListResp {

    private List<FeedItem> items;

    @Override
    public List<FeedItem> getFeedItems() {
        return items;
    }
}
