/*
 * Robolectric tests for ShareActivity, opened with a video path, covering the toolbar title, the
 * background picture, VideoView play, pause and seek with the time label, sharing to specific apps
 * or any app, and navigation. start() rebuilds the activity each time it is called, and the
 * controller it keeps lets a test step through pause, stop, restart and resume. The video file is
 * never written: only its path reaches the intent, the VideoView and the FileProvider uri.
 */
package video.status.maker.music.video.master.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.music.offline.StaticData;
import video.status.maker.music.video.master.myalbum.MyAlbumActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Lives in StaticData.videoDir so that FileProvider can build a uri for it after start()
     * points external storage at that root.
     */
    private final File video = new File(StaticData.videoDir, "b.mp4");
    private ShareActivity act;
    private ActivityController<ShareActivity> controller;

    private void start() {
        // StaticData fixed its folders in an earlier test's storage; the FileProvider must see that root too.
        ShadowEnvironment.setExternalStorageDirectory(new File(StaticData.mainAppDir).getParentFile().toPath());
        controller = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("videoPath", video.getPath()).putExtra("videos", true));
        // Each call replaces both act and controller, so helpers always work on the most recent
        // activity.
        act = controller.setup().get();
    }

    private Bitmap background() {
        return ((BitmapDrawable) act.<ImageView>findViewById(R.id.img_bg).getDrawable()).getBitmap();
    }

    @Test
    public void showsTitleAndBlurredPicture() throws Exception {
        start();
        assertEquals("b.mp4", text(R.id.toolbar_text));
        assertEquals(64, background().getWidth());
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        File png = new File(act.getCacheDir(), "bg.png");
        ImageIO.write(img, "png", png);
        act.getSharedPreferences("image", 0).edit().putString("image1", png.getPath()).commit();
        start();
        assertEquals(40, background().getWidth());
        assertEquals(20, background().getHeight());
    }

    @Test
    public void playPauseSeekAndTimeLabel() throws Exception {
        start();
        VideoView vv = act.findViewById(R.id.videoPreview);
        ShadowVideoView svv = shadowOf(vv);
        assertEquals(video.getPath(), svv.getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        svv.getOnPreparedListener().onPrepared(mp);
        assertEquals("1:05", text(R.id.tvDuration));
        SeekBar sb = act.findViewById(R.id.sbVideo);
        ImageView pp = act.findViewById(R.id.ivPlayPause);
        pp.performClick();
        assertTrue(vv.isPlaying());
        assertEquals(View.GONE, act.findViewById(R.id.ivPlayVideo).getVisibility());
        assertEquals(R.drawable.ic_music_pause_icon, shadowOf(pp.getDrawable()).getCreatedFromResId());
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        sb.setProgress(30000);
        l.onProgressChanged(sb, 30000, true);
        l.onStopTrackingTouch(sb);
        assertEquals(30000, vv.getCurrentPosition());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals("0:30", text(R.id.tvDuration));
        controller.pause().stop();
        assertFalse(act.handler.hasCallbacks(act.timerRunnable));
        controller.restart().resume();
        assertTrue(act.handler.hasCallbacks(act.timerRunnable));
        pp.performClick();
        assertFalse(vv.isPlaying());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ivPlayVideo).getVisibility());
        assertEquals(R.drawable.ic_music_play_icon, shadowOf(pp.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharesToInstalledAppElseToasts() {
        start();
        String[][] apps = {{"WhatsApp", "com.whatsapp"}, {"Instagram", "com.instagram.android"}, {"Facebook", "com.facebook.katana"}};
        int[] buttons = {R.id.ivWhatsApp, R.id.ivInstaGram, R.id.ivFaceBook};
        for (int i = 0; i < 3; i++) {
            act.findViewById(buttons[i]).performClick();
            assertEquals(apps[i][0] + " is not Available in this Device", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(act).getNextStartedActivity());
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = apps[i][1];
            ri.activityInfo.name = apps[i][1] + ".Main";
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(apps[i][1]), ri);
            act.findViewById(buttons[i]).performClick();
            assertSent(apps[i][1]);
        }
        act.findViewById(R.id.ivMore).performClick();
        assertSent(null);
    }

    @Test
    public void homeAndBackNavigate() {
        start();
        act.findViewById(R.id.linnext).performClick();
        assertOpens(MainActivity.class);
        start();
        act.findViewById(R.id.lin_Back).performClick();
        assertOpens(MyAlbumActivity.class);
    }

    @Test
    public void timeFormat() {
        assertEquals("0:00", ShareActivity.formateMilliSeccond(0));
        assertEquals("1:05", ShareActivity.formateMilliSeccond(65000));
        assertEquals("10:59", ShareActivity.formateMilliSeccond(659999));
        assertEquals("1:2:05", ShareActivity.formateMilliSeccond(3725000));
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * The stream must be the FileProvider uri for the video under the authority equal to the
     * package name, with read permission granted. A null pkg checks an intent that is not tied to
     * any app.
     */
    private void assertSent(String pkg) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(pkg, i.getPackage());
        assertEquals(FileProvider.getUriForFile(act, act.getPackageName(), video), i.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void assertOpens(Class<?> c) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(act.isFinishing());
    }
}
