package kk.tube.floatingplayer.data;

import java.util.List;

import kk.tube.floatingplayer.model.youtube.video.FeedItem;

/**
 * The playing queue: the videos played, in the order they were saved.
 */
public interface FeedDb {

    interface CallbackLoadData<T> {
        void onSuccess(T data);

        void onDataNotAvailable();
    }

    /**
     * Saves the item at the end of the queue and sets its local id.
     */
    long saveVideoFeedItem(FeedItem feedItem);

    void getVideoFeedItem(long id, CallbackLoadData<FeedItem> callback);

    /**
     * The item saved after the one with this id.
     */
    void getNextVideoFeedItem(long id, CallbackLoadData<FeedItem> callback);

    void getVideoFeedItems(CallbackLoadData<List<FeedItem>> callback);
}
