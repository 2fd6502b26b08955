/*
 * Placement ID strings for each ad format, grouped by the headed comments. The two activities pass
 * SplashID, InterstitialAdID, InterstitialAd2ID and FeedAd1ID from here into the splash manager
 * and BusinessAd, so changing a value changes which placement those calls request.
 */
package com.galrarex.main;

public class AdsParams
{
    /*---------------开屏----------------*/
    public static final String SplashID = "1000005057";
    /*---------------Banner----------------*/
    public static final String Banner1ID = "1000005056";
    public static final String Banner2ID = "";
    /*---------------插屏----------------*/
    public static final String InterstitialAdID = "1000005060";//弹窗视频
    /**
     * YdActivity passes this ID to showInterstitialAd2 in two places: half a second after launch,
     * and again in onResume when the game returns from the background.
     */
    public static final String InterstitialAd2ID = "1000005061";//插屏
    public static final String InterstitialAd3ID = "";
    /*---------------信息流----------------*/
    public static final String FeedAd1ID = "1000005055";
    public static final String FeedAd2ID = "";
    /*-------------信息流图标广告---------------*/
    public static final String FeedAdIconID = "1000005058"; //原生图标广告
    /*---------------全屏----------------*/
    public static final String FullAdID = "1000005054";
    /*---------------激励视频----------------*/
    public static final String RewardID  = "1000005059";
    /*---------------激励视频----------------*/
    public static final String RewardExitID = "1000005062";
}
