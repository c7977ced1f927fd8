package video.status.maker.music.video.master.FlameApps;

/**
 * Ad switches and unit ids (placeholders) shared by the screens that show ads.
 */
public class TheFlameApps_Const {
    public static boolean isActive_adMob = true;
    public static String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
}
