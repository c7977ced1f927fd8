/*
 * Builds a thumbnail for a MediaStore image id. It tries the system thumbnail store first, then
 * decodes the file at its DATA path with a power-of-two sample size, and finally rotates the
 * result by the given orientation. All of this runs synchronously on the caller's thread.
 */
package video.status.maker.music.video.master.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

/**
 * Thumbnails of MediaStore images.
 */
public class GalleryUtility {
    /**
     * In a fallback decode, both sides stay at or above this many pixels whenever the file is
     * large enough.
     */
    private static final int THUMB_SIZE = 256;

    /**
     * The MediaStore thumbnail of the image, or else the image file decoded at a reduced size,
     * turned by orientation degrees. Null when neither can be read.
     */
    public static Bitmap getThumbnailBitmap(Context context, long imageId, int orientation) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            String path = FileUtil.getRealPathFromURI(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
            if (path == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // sample doubles while both halved sides stay at least THUMB_SIZE. A 4000x3000 image
            // gives 8 (500x375), since 16 would make it 250 wide.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null && orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // With a matrix, createBitmap returns a new bitmap whose width and height are swapped
            // for 90 or 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
