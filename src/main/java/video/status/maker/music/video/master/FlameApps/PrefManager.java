package video.status.maker.music.video.master.FlameApps;

/**
 * host_url is the promo server's base URL, AES/ECB encrypted under ItemClickSupport.password
 * and Base64 encoded; ExitActivity decrypts it.
 */
public class PrefManager {
    public static String host_url = "iXQQVqWQCeSM7LTerls0BWjK39XO1tsLXK0+bi5MftM=";
}
