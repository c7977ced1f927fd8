/*
 * Robolectric tests for MyAlbumActivity's list of saved videos in StaticData.videoDir: the
 * newest-first order, the empty view, tapping to share, single and multi-select delete, and back
 * navigation. file() writes real fixture files there and records them in `made` so clean() can
 * delete them. rows() idles the main looper before reading the list, so each check sees the
 * adapter's latest state. The static isLongClick flag is reset after each test because it carries
 * over between tests.
 */
package video.status.maker.music.video.master.myalbum;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.music.offline.StaticData;
import video.status.maker.music.video.master.share.ShareActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {
    /**
     * videoDir is a shared folder rather than a temporary one, so every file made here is tracked
     * and deleted after the test.
     */
    private final List<File> made = new ArrayList<>();
    private MyAlbumActivity act;

    @After
    public void clean() {
        MyAlbumActivity.isLongClick = false;
        for (File f : made) f.delete();
    }

    /**
     * Writes a single byte with value 1, which shareButtonSendsFile reads back, and sets the
     * modification time that decides the list order.
     */
    private File file(String name, long time) throws Exception {
        File f = new File(StaticData.videoDir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1});
        f.setLastModified(time);
        made.add(f);
        return f;
    }

    private void start() {
        // StaticData fixed its folders in an earlier test's storage; the FileProvider must see that root too.
        ShadowEnvironment.setExternalStorageDirectory(new File(StaticData.mainAppDir).getParentFile().toPath());
        act = Robolectric.buildActivity(MyAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAlbumActivity.class)).setup().get();
    }

    /**
     * Takes one view per adapter item by position, so all items must be laid out. That holds for
     * the few rows these tests create.
     */
    private List<View> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = act.findViewById(R.id.rvSavedWork);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (View row : rows()) out.add(((TextView) row.findViewById(R.id.tvThemeName)).getText().toString());
        return out;
    }

    /**
     * Checks that the latest dialog is the "Delete" prompt, clicks the given button, and requires
     * that either answer closes the dialog.
     */
    private void answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void listShowsVideosNewestFirst() throws Exception {
        file("a.mp4", 1_000_000_000_000L);
        file("b.mp4", 1_000_000_600_000L);
        file("notes.txt", 1_000_000_900_000L);
        start();
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.tvCreate).getVisibility());
    }

    @Test
    public void emptyShowsEmptyViewAndCreateGoesBack() {
        start();
        assertEquals(View.VISIBLE, act.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals("No Videos Found", ((TextView) act.findViewById(R.id.tvTitle)).getText().toString());
        ImageView iv = act.findViewById(R.id.ivBanner);
        assertEquals(R.drawable.img_no_videos, shadowOf(iv.getDrawable()).getCreatedFromResId());
        View create = act.findViewById(R.id.tvCreate);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        assertTrue(act.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensShareWithPath() throws Exception {
        File a = file("a.mp4", 1_000_000_000_000L);
        start();
        rows().get(0).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(a.getPath(), i.getStringExtra("videoPath"));
    }

    /**
     * The content uri must be readable through the activity's resolver, with the first byte being
     * the 1 that file() wrote, and the intent must grant read permission.
     */
    @Test
    public void shareButtonSendsFile() throws Exception {
        File a = file("a.mp4", 1_000_000_000_000L);
        start();
        rows().get(0).findViewById(R.id.ivShare).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, act.getContentResolver().openInputStream(uri).read());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + act.getPackageName()));
    }

    @Test
    public void deleteAsksThenDeletesOnYesOnly() throws Exception {
        File a = file("a.mp4", 1_000_000_000_000L);
        File b = file("b.mp4", 1_000_000_600_000L);
        start();
        rows().get(0).findViewById(R.id.ivDelete).performClick();
        answer(R.id.tvNo);
        assertTrue(b.exists());
        assertEquals(2, rows().size());
        rows().get(0).findViewById(R.id.ivDelete).performClick();
        answer(R.id.tvYes);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.mp4"), names());
    }

    @Test
    public void multiSelectDeletesSelectedFiles() throws Exception {
        File a = file("a.mp4", 1_000_000_000_000L);
        File b = file("b.mp4", 1_000_000_600_000L);
        File c = file("c.mp4", 1_000_000_900_000L);
        start();
        View ivDelete = act.findViewById(R.id.ivDelete);
        rows().get(0).performLongClick();
        assertEquals(View.VISIBLE, ivDelete.getVisibility());
        rows().get(1).performClick();
        rows().get(2).performClick();
        rows().get(2).performClick();
        ivDelete.performClick();
        answer(R.id.tvYes);
        assertFalse(c.exists() || b.exists());
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.mp4"), names());
        assertEquals(View.GONE, ivDelete.getVisibility());
        assertFalse(MyAlbumActivity.isLongClick);
    }

    @Test
    public void backLeavesSelectModeFirst() throws Exception {
        file("a.mp4", 1_000_000_000_000L);
        start();
        rows().get(0).performLongClick();
        act.findViewById(R.id.lin_Back).performClick();
        assertFalse(act.isFinishing());
        assertFalse(MyAlbumActivity.isLongClick);
        assertEquals(View.GONE, act.findViewById(R.id.ivDelete).getVisibility());
        act.findViewById(R.id.lin_Back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void rulesVideoFilterAndNewestFirstSort() {
        assertTrue(MyAlbumActivity.isVideoFile("/x/a.mp4"));
        assertFalse(MyAlbumActivity.isVideoFile("/x/notes.txt"));
        assertFalse(MyAlbumActivity.isVideoFile("/x/a.png"));
        assertFalse(MyAlbumActivity.isVideoFile("/x/noext"));
        File[] files = {at("new", 2_000_000_000_000L), at("old", 1_000_000_000_000L), at("mid", 1_000_000_600_000L)};
        MyAlbumActivity.sortedFile(files);
        assertEquals("[new, mid, old]", Arrays.toString(Arrays.stream(files).map(File::getName).toArray()));
    }

    /**
     * Overrides lastModified so the sort can be checked without any files on disk.
     */
    private static File at(String name, long time) {
        return new File(name) {
            @Override
            public long lastModified() {
                return time;
            }
        };
    }
}
