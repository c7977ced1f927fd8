/*
 * Holds app-wide static settings: an audio key string, an output size of 1080 by 1920, and file
 * paths under two folders in external storage.
 */
package video.status.maker.music.video.master.music.offline;

import android.os.Environment;

import java.io.File;

public class StaticData {
    public static String audio = "audio";
    /**
     * Has no initial value, so it is null until some code assigns it.
     */
    public static String audioText;
    public static int ratioWidth = 1080;
    public static int ratioHeight = 1920;

    /**
     * Paths are built once when the class loads, from the external storage root at that moment,
     * and each later path extends one of the two roots.
     */
    public static String mainDirectory = Environment.getExternalStorageDirectory() + File.separator + "Photo Blender";
    public static String imageDirectory = mainDirectory + File.separator + "Photo Blender Images";
    public static String tempDirectory = mainDirectory + File.separator + ".temp";

    public static String mainAppDir = Environment.getExternalStorageDirectory() + File.separator + "PhotoVideoMaker";
    public static String tempAppDir = mainAppDir + File.separator + ".tempDir";
    public static String videoDir = mainAppDir + File.separator + "Videos";
    public static String audioDir = mainAppDir + File.separator + "Audios";
    public static String audioTemp = mainAppDir + File.separator + "tempAudio.mp3";
    public static String finalAudioPath = mainAppDir + File.separator + "finalAudio.mp3";
}
