/*
 * Robolectric tests for GalleryActivity. They run against Media, a content provider registered
 * under the "media" authority, whose rows the tests control. The activity first lists folders
 * (buckets) with image counts, newest first. Tapping a folder lists its images, and each tap on an
 * image adds a pick. Picks are tracked by a badge on the cell, a "picked/limit" counter and a
 * strip of thumbnails with delete buttons. The theme extras set the limit, "next" hands the picked
 * paths to CropActivity, and back steps from images to folders and then needs a second press
 * within a second.
 */
package video.status.maker.music.video.master.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.crop.CropActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /** The phone's MediaStore images table: rows {_id, bucket name, bucket id, orientation, date_modified, _data}. */
    public static class Media extends ContentProvider {
        /**
         * Static because the activity reaches the provider through the ContentResolver, not
         * through this instance. Each test's setUp adds three rows and tearDown clears them.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        /**
         * Every cursor handed out is kept so that a test can check the activity closed all of
         * them.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();
        static final List<String> COLS = Arrays.asList("_id", "bucket_display_name", "bucket_id", "orientation", "date_modified", "_data");

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            List<Object[]> rows = new ArrayList<>(ROWS);
            // Sorting happens only for exactly "date_modified DESC". Any other sort order returns
            // rows in insertion order.
            if ("date_modified DESC".equals(sort)) rows.sort((x, y) -> Long.compare((Long) y[4], (Long) x[4]));
            String last = uri.getLastPathSegment();
            // A URI ending in "media" returns every row. Any other last segment is matched against
            // _id, so ".../media/2" gives only row 2.
            if (!"media".equals(last)) rows.removeIf(r -> !String.valueOf(r[0]).equals(last));
            MatrixCursor c = new MatrixCursor(proj);
            CURSORS.add(c);
            for (Object[] r : rows) {
                Object[] out = new Object[proj.length];
                // Requested columns that this table does not have come back as null instead of
                // failing.
                for (int i = 0; i < proj.length; i++) out[i] = COLS.indexOf(proj[i]) < 0 ? null : r[COLS.indexOf(proj[i])];
                c.addRow(out);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private GalleryActivity act;
    private GridView grid;
    private String a, b;

    @Before
    public void setUp() throws Exception {
        // "media" is MediaStore's authority, so the activity's MediaStore image queries resolve to
        // this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Bucket "Old" (id 10) gets images dated 100 and 200, and bucket "New" (id 20) gets one
        // image dated 300. The paths a and b are kept to check the pick order later.
        a = row(1, "Old", 10, 100);
        b = row(2, "Old", 10, 200);
        row(3, "New", 20, 300);
    }

    @After
    public void tearDown() {
        Media.ROWS.clear();
        Media.CURSORS.clear();
    }

    private String row(long id, String bucket, int bucketId, long date) throws Exception {
        File f = tmp.newFile(id + ".jpg");
        // These are real 40×30 JPEGs, so thumbnails decode the way they would on a device.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        Media.ROWS.add(new Object[]{id, bucket, bucketId, 0, date, f.getPath()});
        return f.getPath();
    }

    private void start(String type, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("theme_type", type).putExtra("theme_name", name);
        act = Robolectric.buildActivity(GalleryActivity.class, i).setup().get();
        grid = act.findViewById(R.id.gridView);
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int... positions) {
        for (int p : positions) {
            // performItemClick needs the visible child for adapter position p, so the first
            // visible position is subtracted from p. p is passed as both position and id.
            grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
            shadowOf(getMainLooper()).idle();
        }
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void assertPicked(String badge, String counter) {
        // The badge on cell 0 counts how many times that one image has been picked. The counter
        // shows total picks over the theme's limit.
        assertEquals(badge, text(grid.getChildAt(0), R.id.textViewSelectedItemCount));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.textViewSelectedItemCount).getVisibility());
        assertEquals(counter, text(act.getWindow().getDecorView(), R.id.txtcount));
    }

    @Test
    public void foldersShowNewestBucketFirstWithCounts() {
        start("transition", "Transition");
        // There are two buckets, and "New" is first because its newest date, 300, beats Old's 200.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("New", text(grid.getChildAt(0), R.id.textViewFolderName));
        assertEquals("1", text(grid.getChildAt(0), R.id.textViewImageCount));
        assertEquals("Old", text(grid.getChildAt(1), R.id.textViewFolderName));
        assertEquals("2", text(grid.getChildAt(1), R.id.textViewImageCount));
        Media.ROWS.clear();
        start("transition", "Transition");
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void everyFolderScanClosesItsCursor() {
        start("transition", "Transition");
        act.onBackPressed();
        Media.ROWS.clear();
        start("transition", "Transition");
        // This covers both scans, including the second one over an empty table.
        for (Cursor c : Media.CURSORS) assertTrue(c.isClosed());
    }

    @Test
    public void pickCountsBadgeAndCounterAndDeleteUndoes() {
        start("transition", "Transition");
        // In the folder list, position 1 is "Old". Inside it, position 0 is b, the newer image,
        // and the same image can be picked more than once.
        tap(1);
        assertEquals(2, grid.getAdapter().getCount());
        tap(0);
        assertPicked("1", "1/10");
        tap(0);
        assertPicked("2", "2/10");
        LinearLayout footer = act.findViewById(R.id.selected_image_linear);
        // Deleting the second strip entry removes one pick of that image, so both the badge and
        // the counter drop back by one.
        footer.getChildAt(1).findViewById(R.id.imageView_delete).performClick();
        assertEquals(1, footer.getChildCount());
        assertPicked("1", "1/10");
    }

    @Test
    public void deleteFromTheStripHidesTheBadgeOfItsOwnCellInAScrolledGrid() throws Exception {
        // The 24 images in "Many" are dated 1000 down to 977. That makes "Many" the newest folder
        // at position 0, with enough cells to scroll.
        for (int i = 0; i < 24; i++) row(10 + i, "Many", 30, 1000 - i);
        start("transition", "Transition");
        tap(0);
        // After scrolling, child indexes no longer equal adapter positions. This is the mismatch
        // that badge handling must account for.
        grid.scrollListBy(300);
        shadowOf(getMainLooper()).idle();
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        tap(first + 1, first + 4);
        // Deleting the first strip entry (the pick at first + 1) must hide the badge on child 1,
        // the cell that shows that image. The pick at first + 4 keeps badge "1", and the counter
        // becomes "1/10".
        act.<LinearLayout>findViewById(R.id.selected_image_linear).getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        View deleted = grid.getChildAt(1).findViewById(R.id.textViewSelectedItemCount);
        assertEquals(View.INVISIBLE, deleted.getVisibility());
        assertEquals("1", text(grid.getChildAt(4), R.id.textViewSelectedItemCount));
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.textViewSelectedItemCount).getVisibility());
        assertEquals("1/10", text(act.getWindow().getDecorView(), R.id.txtcount));
    }

    @Test
    public void picksStopAtTheThemeLimit() {
        start("status", "Status");
        // "status" allows one pick. Further taps add nothing and show the limit toast.
        tap(0, 0, 0);
        assertPicked("1", "1/1");
        assertEquals("You can select up to 1 images", ShadowToast.getTextOfLatestToast());
        start("transition", "Transition");
        // Twelve taps under "transition" stop at 10 picks.
        tap(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertPicked("10", "10/10");
        assertEquals("You can select up to 10 images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextNeedsEnoughPicksThenStartsCropWithPathsInPickOrder() {
        start("status", "Status");
        // With no picks, "next" shows the select-one-new message and starts nothing.
        act.findViewById(R.id.linnext).performClick();
        assertEquals(act.getString(R.string.gallery_select_one_new), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        start("transition", "Transition");
        // The first tap opens "Old", then a, b and b are picked. Three picks are not enough for
        // "transition", while the fourth pick (a) at the next step lets "next" start CropActivity
        // with the paths in pick order.
        tap(1, 1, 0, 0);
        act.findViewById(R.id.linnext).performClick();
        assertEquals(act.getString(R.string.gallery_select_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        tap(1);
        act.findViewById(R.id.linnext).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b, b, a), next.getStringArrayListExtra("photo_id_list"));
        assertEquals("Transition", next.getStringExtra("themeName"));
        assertEquals("transition", next.getStringExtra("themeType"));
    }

    @Test
    public void backReturnsToFoldersThenSecondBackWithinASecondLeaves() {
        start("transition", "Transition");
        tap(1);
        // lin_Back on the image list goes back to the folder list instead of leaving the activity.
        act.findViewById(R.id.lin_Back).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("New", text(grid.getChildAt(0), R.id.textViewFolderName));
        assertFalse(act.isFinishing());
        // Waiting just over a second makes sure no earlier back press still counts. After that,
        // one press is ignored and only a second press within the window finishes the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001));
        act.onBackPressed();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
