/*
 * Robolectric tests for CropActivity. Each test writes real JPEG files of chosen sizes, starts the
 * activity with their paths, and drives manual crop, auto-crop and restore. MediaScannerConnection
 * is replaced by Scanner, which holds each scan's callback, so the test decides when every save
 * finishes; while a scan is pending, back does not close the screen. The saved crops, the
 * ".movie_temp" folder and the static Constant lists are shared between runs, so tearDown removes
 * them.
 */
package video.status.maker.music.video.master.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.DefaultCompany.PhotoVideoLib.UnityPlayerActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import video.status.maker.music.video.master.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropActivityTest.Scanner.class)
public class CropActivityTest {
    /** The media scanner: holds each scan until the test completes it. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Holds pending scans as {path, listener} pairs in call order. completeScan() always
         * finishes the oldest one.
         */
        static final List<Object[]> PENDING = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            // Records only the first path and never calls the listener. The activity stays waiting
            // until the test calls completeScan().
            PENDING.add(new Object[]{paths[0], l});
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private CropActivity act;

    @After
    public void tearDown() throws Exception {
        // Crops are saved into this folder. Deleting it keeps tests independent, and it restores a
        // folder that one test replaces with a plain file.
        FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), ".movie_temp"));
        Scanner.PENDING.clear();
        // These static lists outlive each CropActivity, so picks from one test would otherwise
        // carry over into the next.
        Constant.selectedList.clear();
        Constant.selectedList_process.clear();
    }

    /**
     * sizes holds width and height pairs, and each file is named after the pair's first index. For
     * example, start(800, 600, 600, 800) writes 0.jpg at 800×600 and 2.jpg at 600×800.
     */
    private void start(int... sizes) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < sizes.length; i += 2) {
            File f = tmp.newFile(i + ".jpg");
            // A size of 0 leaves the file empty: an unreadable photo, which decodes to null as on a phone.
            if (sizes[i] > 0) ImageIO.write(new BufferedImage(sizes[i], sizes[i + 1], BufferedImage.TYPE_INT_RGB), "jpg", f);
            else ShadowBitmapFactory.setAllowInvalidImageData(false);
            paths.add(f.getPath());
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("photo_id_list", paths)
                .putExtra("themeName", "Transition").putExtra("themeType", "transition");
        act = Robolectric.buildActivity(CropActivity.class, i).setup().get();
    }

    private void clickAfter2s(int id) {
        // The buttons are pressed only after 2 seconds of simulated time. The manual-crop test
        // shows that a click made right after the previous save starts no new save.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        act.findViewById(id).performClick();
    }

    private void completeScan() {
        // Takes the oldest held scan and calls its listener as if the scan had finished. With no
        // scan pending, remove(0) throws and the test fails.
        Object[] scan = Scanner.PENDING.remove(0);
        ((MediaScannerConnection.OnScanCompletedListener) scan[1]).onScanCompleted((String) scan[0], null);
        // Runs what the listener posted, such as loading the next photo or handing off to the
        // Unity screen.
        shadowOf(getMainLooper()).idle();
    }

    /** Checks the hand-off to the Unity screen and that each saved file is a 9:16 JPEG of the given height. */
    private void assertHandOff(int... heights) throws Exception {
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Transition", next.getStringExtra("transitionThemeName"));
        assertEquals("transition", next.getStringExtra("themeType"));
        String[] saved = next.getStringArrayExtra("selectedImages");
        assertEquals(heights.length, saved.length);
        for (int i = 0; i < heights.length; i++) {
            assertEquals(".movie_temp", new File(saved[i]).getParentFile().getName());
            BufferedImage img = ImageIO.read(new File(saved[i]));
            assertEquals(heights[i], img.getHeight());
            // The expected width is found by integer division, so it is truncated the same way the
            // activity's crop size would be if it uses the same arithmetic.
            assertEquals(heights[i] * Constant.cwidth / Constant.cheight, img.getWidth());
        }
        // The first saved path is also stored under "image1" in the "image" preferences.
        assertEquals(saved[0], act.getSharedPreferences("image", Context.MODE_PRIVATE).getString("image1", null));
    }

    @Test
    public void manualCropSavesEachImageThenHandsOffToUnity() throws Exception {
        start(800, 600, 600, 800);
        clickAfter2s(R.id.crop_btn);
        // A save's scan is still pending at this point, so back is ignored.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        completeScan();
        // Finishing the first scan moves the view on to the second photo, which is 600 pixels
        // wide.
        assertEquals(600, act.imageCropView.getDrawable().getIntrinsicWidth());
        act.findViewById(R.id.crop_btn).performClick();
        // This click comes straight after the first save, before the 2-second wait, so it starts
        // no save.
        assertTrue(Scanner.PENDING.isEmpty());
        clickAfter2s(R.id.crop_btn);
        completeScan();
        // Each crop keeps its source's height: 600 for the 800×600 photo and 800 for the 600×800
        // one.
        assertHandOff(600, 800);
    }

    @Test
    public void autoCropCropsEveryImageWithProgress() throws Exception {
        start(800, 600, 600, 800, 500, 500);
        clickAfter2s(R.id.autocrop);
        TextView progress = act.findViewById(R.id.progressText);
        // Auto-crop shows "k/n" progress. Each step waits for its scan, and the 1-second idle lets
        // the next step start.
        for (String p : new String[]{"1/3", "2/3", "3/3"}) {
            assertEquals(p, progress.getText().toString());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            act.onBackPressed();
            assertFalse(act.isFinishing());
            completeScan();
        }
        assertHandOff(600, 800, 500);
        act.onBackPressed();
        // Once the hand-off is done, back closes the screen normally.
        assertTrue(act.isFinishing());
    }

    @Test
    public void anUnreadableImageLeavesCropAndBackWorking() throws Exception {
        // A single empty file decodes to nothing. Neither auto-crop nor crop may leave the crop
        // button disabled or block back.
        start(0, 0);
        clickAfter2s(R.id.autocrop);
        assertTrue(act.findViewById(R.id.crop_btn).isEnabled());
        clickAfter2s(R.id.crop_btn);
        assertTrue(act.findViewById(R.id.crop_btn).isEnabled());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void autoCropStopsAtAnUnreadableImageWithCropAndBackWorking() throws Exception {
        // The first photo is cropped and scanned, then auto-crop reaches the unreadable second one
        // and stops there with the button usable again.
        start(800, 600, 0, 0);
        clickAfter2s(R.id.autocrop);
        completeScan();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(act.findViewById(R.id.crop_btn).isEnabled());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aSaveThatCannotOpenItsFileIsNotHandedOn() throws Exception {
        start(800, 600);
        File dir = new File(Environment.getExternalStorageDirectory(), ".movie_temp");
        FileUtils.deleteDirectory(dir);
        // A plain file named ".movie_temp" stands where the save folder should be, so both saves
        // fail to open their output. isCropRunning being false afterwards shows the failures reset
        // the crop state.
        assertTrue(dir.createNewFile());
        clickAfter2s(R.id.crop_btn);
        clickAfter2s(R.id.autocrop);
        assertTrue(dir.delete());
        assertFalse(act.isCropRunning);
        clickAfter2s(R.id.crop_btn);
        completeScan();
        // Only the save made after the folder path is freed reaches Unity. The hand-off has one
        // 600-high image, with no entries from the failed attempts.
        assertHandOff(600);
    }

    @Test
    public void restoreReturnsTheImageToItsInitialFit() throws Exception {
        start(800, 600);
        ImageView view = act.imageCropView;
        float[] fit = new float[9], now = new float[9];
        view.getImageMatrix().getValues(fit);
        Matrix zoom = new Matrix();
        // A 3× zoom moves the view away from its initial fit. Restore must return every matrix
        // value to within 0.001.
        zoom.setScale(3, 3);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(zoom);
        clickAfter2s(R.id.restore_btn);
        shadowOf(getMainLooper()).idle();
        view.getImageMatrix().getValues(now);
        assertArrayEquals(fit, now, 0.001f);
        // The initial fit really scaled the 800×600 photo, so matching it shows restore rebuilds
        // the fit rather than just resetting to identity.
        assertNotEquals(1f, fit[Matrix.MSCALE_X], 0.001f);
    }
}
