/*
 * Carries one video's playback state between the floating and full-screen players through a
 * Parcel. The state is the local feed id, YouTube id, title, seek point, volume, mute flag and a
 * map of streams keyed by stream id. writeToParcel and the Parcel constructor must keep the same
 * field order. The stream map travels as a count followed by the id, url and resolution of each
 * stream, with a count of -1 standing for a null map.
 */
package kk.tube.floatingplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import kk.tube.floatingplayer.util.youtube.VideoStream;

/**
 * What a player plays and how: handed between the floating and the full-screen player.
 */
public class VideoPlayerState implements Parcelable {

    /**
     * The local feed id; -1 means nothing to play.
     */
    private long videoId = -1L;
    private String youtubeId;
    private String title;
    private long seekPoint;
    private float volume = 1f;
    private boolean muteVolume;
    private Map<Integer, VideoStream> videoStreamMap;

    public VideoPlayerState() {
    }

    protected VideoPlayerState(Parcel in) {
        videoId = in.readLong();
        youtubeId = in.readString();
        title = in.readString();
        seekPoint = in.readLong();
        volume = in.readFloat();
        // Mute travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back as
        // true.
        muteVolume = in.readByte() != 0;
        int size = in.readInt();
        // A size of -1 marks a map that was null when written, and the field stays null. A size of
        // 0 gives an empty map, so null and empty stay distinct.
        if (size >= 0) {
            videoStreamMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                VideoStream videoStream = new VideoStream(in.readInt(), in.readString(), in.readString());
                // Keys are rebuilt from each stream's getId() rather than read from the parcel:
                // streams with ids 18 and 22 come back under keys 18 and 22. If two streams share
                // an id, only the last one read is kept.
                videoStreamMap.put(videoStream.getId(), videoStream);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(youtubeId);
        dest.writeString(title);
        dest.writeLong(seekPoint);
        dest.writeFloat(volume);
        dest.writeByte((byte) (muteVolume ? 1 : 0));
        if (videoStreamMap == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(videoStreamMap.size());
            // Entries go out in the map's iteration order; the reader does not depend on that
            // order because it rekeys each stream by id.
            for (VideoStream videoStream : videoStreamMap.values()) {
                dest.writeInt(videoStream.getId());
                dest.writeString(videoStream.getUrl());
                dest.writeString(videoStream.getResolution());
            }
        }
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSeekPoint() {
        return seekPoint;
    }

    public void setSeekPoint(long seekPoint) {
        this.seekPoint = seekPoint;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isMuteVolume() {
        return muteVolume;
    }

    public void setMuteVolume(boolean muteVolume) {
        this.muteVolume = muteVolume;
    }

    public Map<Integer, VideoStream> getVideoStreamMap() {
        return videoStreamMap;
    }

    public void setVideoStreamMap(Map<Integer, VideoStream> videoStreamMap) {
        this.videoStreamMap = videoStreamMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPlayerState> CREATOR = new Creator<VideoPlayerState>() {
        @Override
        public VideoPlayerState createFromParcel(Parcel in) {
            return new VideoPlayerState(in);
        }

        @Override
        public VideoPlayerState[] newArray(int size) {
            return new VideoPlayerState[size];
        }
    };
}
