/*
 * Callbacks from the gallery, delivering either one image or parallel arrays of ids and
 * orientations, or a cancel.
 */
package video.status.maker.music.video.master.gallery;

public interface GalleryListener {
    public void onGalleryOkSingleImage(long aImageId, int aOrientation, boolean isScrapBook);
    public void onGalleryOkImageArray(long[] aImageIdList, int[] aOrientationList, boolean isScrapBook);
    public void onGalleryOkImageArrayRemoveFragment(long[] aImageIdList, int[] aOrientationList, boolean isScrapBook);
    public void onGalleryCancel();
}
