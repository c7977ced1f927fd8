/*
 * Robolectric tests that drive MusicActivity through its local-folder and online-category tabs.
 * They check the scanned song lists, the trim dialog and its range bar, preview playback, and the
 * hand-off of a chosen file through the "UnityPlayer" log tag. song() builds fixture files under a
 * temporary folder and registers each path with the Media provider, the metadata retriever shadow
 * and the media player shadow, so it must run before start(). Online tests start the stub server
 * first, and tearDown stops it and resets the static state the adapters and StaticData carry
 * between tests. Most actions are followed by idle() or waitFor(), because the activity posts its
 * work to the main looper.
 */
package video.status.maker.music.video.master.music;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.crop.Constant;
import video.status.maker.music.video.master.music.audiotrimmer.Util;
import video.status.maker.music.video.master.music.offline.OfflineSongAdapter;
import video.status.maker.music.video.master.music.offline.RangeSeekBar;
import video.status.maker.music.video.master.music.offline.StaticData;
import video.status.maker.music.video.master.music.online.OnlineSongAdapter;
import video.status.maker.music.video.master.music.online.SongData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Base for the online song URLs. Online tests register media info for this base plus a file
     * name so ShadowMediaPlayer can prepare that source.
     */
    static final String SONGS = "https://songs.example/songs/";
    /**
     * Shared between song(), which appends each fixture path, and Media.query, which serves them.
     * It is static because the provider instance is created by Robolectric, and tearDown clears it
     * so one test's files never show up in the next.
     */
    static final List<String> rows = new ArrayList<>();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registered under the authority "media" by start(). Every query returns one row per path in
     * rows, with a date_modified of 0 for each.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and order are all ignored, so any media query sees the
         * same files. Skipping hidden folders, other extensions and short songs is therefore left
         * to the activity, which scanGivesOneTabPerFolderOfUsableMp3s checks.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "date_modified"});
            for (String r : rows) c.addRow(new Object[]{r, 0});
            return c;
        }
        /**
         * The other provider operations do nothing and return null or 0; these tests only need
         * query.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Resets everything that is static or lives outside the temporary folder: the stub server, the
     * provider rows, the online adapter's player, the offline play flag, Constant.song, the online
     * song list and the two output files. Without this, a leftover player or audioTemp file would
     * break later assertions such as useRefusesATooShortOrEmptySelection's check that audioTemp
     * does not exist.
     */
    @After public void tearDown() {
        StubServer.stop();
        rows.clear();
        OnlineSongAdapter.freezMediaPlayer();
        OfflineSongAdapter.isPlay = false;
        Constant.song = "";
        SongData.setSongList(new ArrayList<>());
        new File(StaticData.audioTemp).delete();
        new File(StaticData.audioDir, "jazz_1.mp3").delete();
    }

    /**
     * Writes `frames` blocks of 417 bytes, each starting with the same four header bytes as
     * CheapSoundFileTest, with zeros after them. The file is registered with a duration of `ms`
     * milliseconds and 45000 ms of playable media. For example, frames = 1800 gives a 750,600-byte
     * file.
     */
    File song(String path, int ms, int frames) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        // With frames = 0 the file is one all-zero 417-byte block with no header, which
        // failedDownloadOrTrimIsToldAndSendsNothing uses as a song that cannot be trimmed.
        byte[] b = new byte[Math.max(1, frames) * 417];
        for (int i = 0; i < frames; i++) System.arraycopy(new byte[]{-1, -5, -112, 100}, 0, b, i * 417, 4);
        Files.write(f.toPath(), b);
        rows.add(f.getPath());
        // The duration is stored as a string of milliseconds. The list shows it as m:ss (45000 →
        // 0:45) and the trim bar uses it as its maximum.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        media(f.getPath());
        return f;
    }

    static void media(String source) {
        // Each registered source prepares with no delay and reports 45000 ms, whatever the `ms`
        // passed to song().
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(45000, 0));
    }

    /**
     * Online tests call this before start(), so the server is already up when the activity is
     * created.
     */
    static void server() throws Exception {
        StubServer.start(80);
    }

    /**
     * Runs the tasks already queued on the paused main looper without moving the fake clock
     * forward.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Polls at most 200 times, idling the looper and sleeping 20 ms between checks, which is about
     * 4 seconds of real time. A timeout returns silently, so the assertion that follows is what
     * reports the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { idle(); Thread.sleep(20); }
    }

    /**
     * Registers the Media provider, then creates, starts and resumes the activity with seconds =
     * 15. It waits for viewPagerAdapter because the field may still be null when setup() returns.
     */
    MusicActivity start() throws Exception {
        Robolectric.buildContentProvider(Media.class).create("media");
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class, new Intent().putExtra("seconds", 15)).setup().get();
        waitFor(() -> a.viewPagerAdapter != null);
        return a;
    }

    static MusicActivity local(MusicActivity a) {
        a.findViewById(R.id.tvLocal).performClick();
        idle();
        return a;
    }

    /**
     * Takes the page-th child of the ViewPager. This only works for pages that have already been
     * created and attached in page order.
     */
    static RecyclerView songs(MusicActivity a, int page) {
        return ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(page).findViewById(R.id.rvAudio);
    }

    static RecyclerView category(MusicActivity a, int tab) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". Until
        // both the fragment and its view exist this returns null, which is why online() polls.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerCat + ":" + tab);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recy_online_song);
    }

    /**
     * Selects the tab, then waits until that fragment's list has at least one row. On timeout it
     * still returns the list, which may be null or empty.
     */
    static RecyclerView online(MusicActivity a, int tab) throws InterruptedException {
        ((TabLayout) a.findViewById(R.id.tabLayoutCat)).getTabAt(tab).select();
        waitFor(() -> category(a, tab) != null && category(a, tab).getChildCount() > 0);
        return category(a, tab);
    }

    /**
     * Looks up the row by adapter position rather than child index. It throws NullPointerException
     * if that position is not laid out.
     */
    static View row(RecyclerView rv, int pos) { return rv.findViewHolderForAdapterPosition(pos).itemView; }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Returns the drawable resource the ImageView was last set from, as recorded by its shadow.
     */
    static int icon(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

    /**
     * Sends down, move and up at y = 5 with one shared timestamp, then idles so callbacks posted
     * by the bar run. An x outside 0..width tests the bar's clamping.
     */
    static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 5, 0));
        idle();
    }

    static void assertPlaying(MediaPlayer mp, String source) {
        assertEquals(DataSource.toDataSource(source), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
    }

    /**
     * Collects every message logged under "UnityPlayer" in order. The tests treat this list as
     * what was sent on, so an empty list means nothing was sent.
     */
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer")) out.add(i.msg);
        return out;
    }

    /**
     * The one message expected for a finished pick: the path followed by "?offline".
     */
    static List<String> unity(String path) {
        return Collections.singletonList("UnitySendMessage AudioController.GetAudioClip(" + path + "?offline)");
    }

    /**
     * The shadow of this manager lets tests remove the active network and later restore a saved
     * one.
     */
    static ConnectivityManager net() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Of the seven files, only a.mp3 and b.MP3 in Pop and c.mp3 in Rock may appear. The hidden
     * folder, the hidden file, the .wav file and the 4000 ms song are dropped, and the upper-case
     * extension is kept. Durations show as m:ss (75000 → 1:15), and txt_num is a 1-based index
     * that restarts in each folder tab.
     */
    @Test public void scanGivesOneTabPerFolderOfUsableMp3s() throws Exception {
        song("Pop/a.mp3", 45000, 1); song("Rock/c.mp3", 75000, 1); song("Pop/b.MP3", 12000, 1);
        song(".hid/d.mp3", 45000, 1); song("Pop/.e.mp3", 45000, 1); song("Pop/f.wav", 45000, 1); song("Rock/g.mp3", 4000, 1);
        MusicActivity a = local(start());
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        List<String> got = new ArrayList<>();
        for (int p = 0; p < tabs.getTabCount(); p++) {
            got.add("[" + tabs.getTabAt(p).getText() + "]");
            RecyclerView rv = songs(a, p);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View r = rv.getChildAt(i);
                got.add(text(r, R.id.tvAudioName) + " " + text(r, R.id.tvDuration) + " " + text(r, R.id.txt_num));
            }
        }
        assertEquals(Arrays.asList("[Pop]", "a.mp3 0:45 1", "b.MP3 0:12 2", "[Rock]", "c.mp3 1:15 1"), got);
    }

    /**
     * Tapping a local song opens the trim dialog already playing. The first play click releases
     * the player (null) and shows the play icon, and the second click starts a new player.
     * Dragging from the middle past the right edge must leave the maximum clamped at 45000.
     * Dragging from 0 to the middle moves the minimum inside the range. currentModel must follow
     * the bar, and playback must go on through the drags.
     */
    @Test public void trimDialogPlaysTogglesAndDragsTheSelection() throws Exception {
        String path = song("Pop/a.mp3", 45000, 1).getPath();
        MusicActivity a = local(start());
        songs(a, 0).getChildAt(0).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = d.findViewById(R.id.sbRange);
        View play = d.findViewById(R.id.icPlayMusic);
        assertTrue(d.isShowing());
        assertPlaying(a.mediaPlayer, path);
        assertEquals(R.drawable.ic_music_pause_icon, icon(play));
        play.performClick();
        assertNull(a.mediaPlayer);
        assertEquals(R.drawable.ic_music_play_icon, icon(play));
        play.performClick();
        idle();
        assertPlaying(a.mediaPlayer, path);
        assertEquals(R.drawable.ic_music_pause_icon, icon(play));
        drag(bar, bar.getWidth() / 2f, bar.getWidth() + 50);
        drag(bar, 0, bar.getWidth() / 2f);
        int start = bar.getSelectedMinValue().intValue();
        assertEquals(45000, bar.getSelectedMaxValue());
        assertTrue(start > 0 && start < 45000);
        assertEquals(start, a.currentModel.getStartPos());
        assertEquals(45000, a.currentModel.getStopPos());
        assertPlaying(a.mediaPlayer, path);
    }

    @Test public void useTrimsTheSelectionAndSendsItToUnity() throws Exception {
        // 1800 frames of 417 bytes make a source long enough to hold the 30-second span whose
        // frame count is computed below.
        File src = song("Pop/a.mp3", 45000, 1800);
        MusicActivity a = local(start());
        songs(a, 0).getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_use).performClick();
        // Idling two seconds of fake time lets the posted trim work finish before the output is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The expected output is exactly the first `frames` whole frames of the source, byte for
        // byte, with frames taken from secondsToFrames for 0 and 30 seconds.
        int frames = Util.secondsToFrames(30, 44100, 1152) - Util.secondsToFrames(0, 44100, 1152);
        byte[] out = Files.readAllBytes(Paths.get(StaticData.audioTemp));
        assertArrayEquals(Arrays.copyOf(Files.readAllBytes(src.toPath()), frames * 417), out);
        assertEquals(unity(StaticData.audioTemp), sent());
        assertTrue(a.isFinishing());
    }

    /**
     * b.mp3 (12000 ms) is listed second in Pop, so child 1 is refused with start_end_small. For
     * a.mp3, dragging from 0 past the right edge pushes the minimum up to the maximum, leaving an
     * empty span that gives start_end_same. Neither refusal may write audioTemp, send a message or
     * finish the activity.
     */
    @Test public void useRefusesATooShortOrEmptySelection() throws Exception {
        song("Pop/a.mp3", 45000, 1); song("Pop/b.mp3", 12000, 1);
        MusicActivity a = local(start());
        songs(a, 0).getChildAt(1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_use).performClick();
        assertEquals(a.getString(R.string.start_end_small), ShadowToast.getTextOfLatestToast());
        songs(a, 0).getChildAt(0).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View bar = d.findViewById(R.id.sbRange);
        drag(bar, 0, bar.getWidth() + 50);
        // Clears the earlier toast so the assertion below sees only the toast from this click.
        ShadowToast.reset();
        d.findViewById(R.id.lin_use).performClick();
        assertEquals(a.getString(R.string.start_end_same), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(new File(StaticData.audioTemp).exists());
        assertTrue(sent().isEmpty());
        assertFalse(a.isFinishing());
    }

    /**
     * The seven tabs come in a fixed order, and titles and cats pair by index, so "JAZZ" is
     * category "6". Each tab must list, in file order, the third column of the songs.tsv rows
     * whose second column is its category, and each category has exactly two songs.
     */
    @Test public void categoryTabsListTheServersSongs() throws Exception {
        server();
        MusicActivity a = start();
        String[] titles = {"JAZZ", "CLASSICAL", "FOLK", "HIP HOP", "ROCK", "ELECTRONIC", "HOUSE"};
        String[] cats = {"6", "1", "2", "3", "4", "7", "5"};
        TabLayout tabs = a.findViewById(R.id.tabLayoutCat);
        assertEquals(7, tabs.getTabCount());
        for (int p = 0; p < 7; p++) {
            assertEquals(titles[p], tabs.getTabAt(p).getText());
            List<String> want = new ArrayList<>(), got = new ArrayList<>();
            for (String l : Files.readAllLines(Paths.get("stubs/data/songs.tsv"))) {
                if (l.split("\t")[1].equals(cats[p])) want.add(l.split("\t")[2]);
            }
            RecyclerView rv = online(a, p);
            for (int i = 0; i < rv.getChildCount(); i++) got.add(text(rv.getChildAt(i), R.id.tvAudioName));
            assertEquals(2, want.size());
            assertEquals(want, got);
        }
    }

    /**
     * The network is removed before the activity starts. The 500 ms sleep and idle give the
     * connectivity check time to post its toast, after which the first category list must have no
     * rows.
     */
    @Test public void categoriesWithoutNetworkShowToastAndNoSongs() throws Exception {
        server();
        shadowOf(net()).setActiveNetworkInfo(null);
        MusicActivity a = start();
        Thread.sleep(500);
        idle();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, category(a, 0).getChildCount());
    }

    /**
     * The first tap plays jazz_1 and shows that row's use button and pause icon. Tapping another
     * row switches the shared static player to jazz_2 and moves the use button to that row.
     * Tapping the playing row again releases the player (null) and restores the play icon.
     */
    @Test public void previewPlaysSwitchesAndStops() throws Exception {
        server();
        media(SONGS + "jazz_1.mp3");
        media(SONGS + "jazz_2.mp3");
        RecyclerView rv = online(start(), 0);
        row(rv, 0).performClick();
        idle();
        assertPlaying(OnlineSongAdapter.mediaPlayer, SONGS + "jazz_1.mp3");
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.lin_use).getVisibility());
        assertEquals(R.drawable.ic_music_pause_icon, icon(row(rv, 0).findViewById(R.id.img_play_pause)));
        row(rv, 1).performClick();
        idle();
        assertPlaying(OnlineSongAdapter.mediaPlayer, SONGS + "jazz_2.mp3");
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.lin_use).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.lin_use).getVisibility());
        row(rv, 1).performClick();
        idle();
        assertNull(OnlineSongAdapter.mediaPlayer);
        assertEquals(R.drawable.ic_music_play_icon, icon(row(rv, 1).findViewById(R.id.img_play_pause)));
    }

    /**
     * The current NetworkInfo is saved before it is removed so that it can be restored for the
     * second click. With no network, use only shows a toast and writes nothing. With the network
     * back, the song is saved under audioDir, byte-equal to the stub's file, its path is sent and
     * the activity finishes.
     */
    @Test public void useDownloadsTheSongAndSendsItToUnity() throws Exception {
        server();
        media(SONGS + "jazz_1.mp3");
        MusicActivity a = start();
        RecyclerView rv = online(a, 0);
        row(rv, 0).performClick();
        idle();
        View use = row(rv, 0).findViewById(R.id.lin_use);
        File out = new File(StaticData.audioDir, "jazz_1.mp3");
        NetworkInfo on = net().getActiveNetworkInfo();
        shadowOf(net()).setActiveNetworkInfo(null);
        use.performClick();
        Thread.sleep(300);
        idle();
        assertEquals("Please Turn On your Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
        shadowOf(net()).setActiveNetworkInfo(on);
        use.performClick();
        waitFor(() -> !sent().isEmpty());
        assertEquals(unity(StaticData.audioDir + File.separator + "jazz_1.mp3"), sent());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/songs/jazz_1.mp3")), Files.readAllBytes(out.toPath()));
        assertTrue(a.isFinishing());
    }

    /**
     * Each tab switch must stop whatever the other tab was playing. Going to local releases the
     * online player, and going back to music releases the activity's player and clears
     * currentModel's playing flag. Neither list may keep a marked row: the online use button and
     * the local sound icon are both GONE.
     */
    @Test public void switchingTabsStopsPlaybackAndClearsTheMarkedRow() throws Exception {
        server();
        media(SONGS + "jazz_1.mp3");
        song("Pop/a.mp3", 45000, 1);
        MusicActivity a = start();
        row(online(a, 0), 0).performClick();
        idle();
        assertTrue(OnlineSongAdapter.mediaPlayer.isPlaying());
        local(a);
        assertNull(OnlineSongAdapter.mediaPlayer);
        songs(a, 0).getChildAt(0).performClick();
        idle();
        assertTrue(a.mediaPlayer.isPlaying());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.tvMusic).performClick();
        assertNull(a.mediaPlayer);
        assertFalse(a.currentModel.isAudioPlayPause());
        assertEquals(View.GONE, row(online(a, 0), 0).findViewById(R.id.lin_use).getVisibility());
        local(a);
        assertEquals(View.GONE, songs(a, 0).getChildAt(0).findViewById(R.id.ivSound).getVisibility());
    }

    /**
     * The bar's maximum must equal the stop that currentModel holds. After the minimum is dragged
     * to the middle of a 45000 ms song, calling handleAddClick directly must give start_end_small,
     * so the check uses the same stop the bar shows.
     */
    @Test public void trimBarShowsTheStopThatUseChecks() throws Exception {
        song("Pop/a.mp3", 45000, 1);
        MusicActivity a = local(start());
        songs(a, 0).getChildAt(0).performClick();
        idle();
        RangeSeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.sbRange);
        assertEquals(a.currentModel.getStopPos(), bar.getSelectedMaxValue().intValue());
        drag(bar, 0, bar.getWidth() / 2f);
        OfflineSongAdapter.handleAddClick((OfflineSongAdapter) songs(a, 0).getAdapter(), null, 0, null);
        assertEquals(a.getString(R.string.start_end_small), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A URL the stub has no file for must produce the download toast and leave the activity open.
     * The header-less local file (frames = 0) must produce the trim toast. In both cases nothing
     * is sent.
     */
    @Test public void failedDownloadOrTrimIsToldAndSendsNothing() throws Exception {
        server();
        song("Pop/a.mp3", 45000, 0);
        MusicActivity a = local(start());
        a.cutForOnline(SONGS + "none.mp3", 0, 0);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("The song could not be downloaded..", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        songs(a, 0).getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_use).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("This song could not be trimmed..", ShadowToast.getTextOfLatestToast());
        assertTrue(sent().isEmpty());
    }

    /**
     * jazz_1 fails with an IOException when prepared, and jazz_2 takes 3000 ms of fake time to
     * prepare. The click on row 1 must return before the fake clock has moved 3000 ms, so
     * preparing must not block the click. After three seconds of idling jazz_2 must be playing, so
     * the earlier failure leaves the adapter usable.
     */
    @Test public void previewPreparesOffTheUiThreadAndSurvivesABadSong() throws Exception {
        server();
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONGS + "jazz_1.mp3"), new IOException("unreachable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONGS + "jazz_2.mp3"), new ShadowMediaPlayer.MediaInfo(45000, 3000));
        RecyclerView rv = online(start(), 0);
        row(rv, 0).performClick();
        idle();
        long t = SystemClock.uptimeMillis();
        row(rv, 1).performClick();
        assertTrue(SystemClock.uptimeMillis() - t < 3000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertPlaying(OnlineSongAdapter.mediaPlayer, SONGS + "jazz_2.mp3");
    }

    /**
     * Calls the adapter's seek callback for position 0 directly. Playback must still run after 14
     * seconds of fake time and must have released the static player by 16 seconds.
     */
    @Test public void seekPlayRunsForTheChosenSeconds() throws Exception {
        server();
        media(SONGS + "jazz_1.mp3");
        OnlineSongAdapter adapter = (OnlineSongAdapter) online(start(), 0).getAdapter();
        adapter.onSbPosition(0, null, 5);
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(OnlineSongAdapter.mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(OnlineSongAdapter.mediaPlayer);
    }
}
