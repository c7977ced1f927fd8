package video.status.maker.music.video.master.gallery;

import android.app.Activity;

/**
 * One gallery cell: a folder (name and image count) or a single image. imageIdForThumb is the id
 * of the image shown; selectedItemCount is how often that image is picked.
 */
public class GridViewItem {
    public String folderName;
    public String imageCount;
    public boolean isDirectory;
    public long imageIdForThumb;
    public int orientation;
    public int selectedItemCount = 0;

    public GridViewItem(Activity activity, String folderName, String imageCount, boolean isDirectory, long imageIdForThumb, int orientation) {
        this.folderName = folderName;
        this.imageCount = imageCount;
        this.isDirectory = isDirectory;
        this.imageIdForThumb = imageIdForThumb;
        this.orientation = orientation;
    }
}
