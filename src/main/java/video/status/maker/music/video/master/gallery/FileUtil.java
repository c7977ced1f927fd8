package video.status.maker.music.video.master.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import video.status.maker.music.video.master.music.offline.StaticData;

/**
 * File paths of MediaStore images and the working folders under StaticData.tempAppDir.
 */
public class FileUtil {

    /**
     * The DATA column (file path) of a MediaStore image, or null.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getImageInput() {
        return getDir("imageInput");
    }

    public static String getSlideVideo() {
        return getDir("slideVideo");
    }

    private static String getDir(String name) {
        File dir = new File(StaticData.tempAppDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the files inside the folder; the folder itself stays.
     */
    public static void deleteFileInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
