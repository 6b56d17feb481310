/*
 * Retrofit interface for four YouTube Data API v3 GET requests, each returning a Call that the
 * caller executes or enqueues. Every method takes a full address, normally one of the constants
 * below, plus query parameters that the caller must build in full.
 */
package kk.tube.floatingplayer.net;

import java.util.Map;

import kk.tube.floatingplayer.model.youtube.categorised.CategorisedResp;
import kk.tube.floatingplayer.model.youtube.category.CategoryResp;
import kk.tube.floatingplayer.model.youtube.playlist.PlayListResp;
import kk.tube.floatingplayer.model.youtube.video.PopularFeedResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    String URL_YOUTUBE_PLAY_LIST = "https://www.googleapis.com/youtube/v3/playlistItems";
    String URL_YOUTUBE_VIDEOS = "https://www.googleapis.com/youtube/v3/videos";
    String URL_YOUTUBE_CATEGORY = "https://www.googleapis.com/youtube/v3/videoCategories";
    String URL_YOUTUBE_CATEGORISED_VIDEO = "https://www.googleapis.com/youtube/v3/search";

    /**
     * A bare GET makes Retrofit use the Url argument as the whole request address, so an absolute
     * constant here replaces any base URL.
     */
    @GET
    Call<PlayListResp> getPlayList(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<PopularFeedResp> getPopularFeed(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<CategoryResp> getCategoryList(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<CategorisedResp> getCategorisedList(@Url String url, @QueryMap Map<String, String> params);
}
