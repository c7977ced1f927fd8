/*
 * Static state shared across screens: chosen photo paths, cropped output paths, a song string and
 * the 1080x1920 crop size.
 */
package video.status.maker.music.video.master.crop;

import java.util.ArrayList;

public class Constant {

    static public ArrayList<String> selectedList_process = new ArrayList<>();
    static public ArrayList<String> selectedList = new ArrayList<>();

    public static String song="";
    public static int cwidth=1080;
    public static int cheight=1920;
}
