package kk.tube.floatingplayer.ads;

/**
 * Build switches and ad unit ids. The ids are placeholders: put the real ones here.
 */
public class KK_FLotingPlyer_Const {
    /**
     * True opens the video player screens from the splash; false opens the funny feed.
     */
    public static final boolean video_player = true;
    public static final boolean is_Ads_Active = true;

    public static final String FB_INTRESTITIAL_AD_PUB_ID_1 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "YOUR_AD_MOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_MOB_BANNER_AD_PUB_ID = "YOUR_AD_MOB_BANNER_AD_UNIT_ID";
}
