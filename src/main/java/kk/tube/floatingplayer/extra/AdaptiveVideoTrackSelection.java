package kk.tube.floatingplayer.extra;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Video track selection that adapts to the bandwidth measured by its meter.
 */
public class AdaptiveVideoTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
