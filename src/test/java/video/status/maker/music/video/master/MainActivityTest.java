/*
 * Robolectric tests for MainActivity. The permission fragment stays up until both storage
 * permissions are granted. The main buttons start the gallery (with theme extras), the album
 * screen or the consent screen. Back starts ExitActivity instead of finishing, and only an
 * "ACTION_CLOSE" broadcast finishes the activity.
 */
package video.status.maker.music.video.master;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import video.status.maker.music.video.master.FlameApps.ChangeConsent_Activity;
import video.status.maker.music.video.master.FlameApps.ExitActivity;
import video.status.maker.music.video.master.FlameApps.Permission_Fragment;
import video.status.maker.music.video.master.gallery.GalleryActivity;
import video.status.maker.music.video.master.myalbum.MyAlbumActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order of this array matters: the first test compares it element by element with the
     * permissions MainActivity requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity grantedMain() {
        // Granting before setup() means MainActivity starts with no permission fragment in its
        // container.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void permissionFragmentShowsUntilStorageIsGranted() {
        // Nothing has been granted here, so setup() shows Permission_Fragment and requests both
        // storage permissions.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.permission_container) instanceof Permission_Fragment);
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result is fed back with the request code MainActivity used. Both entries are 0,
        // which is PERMISSION_GRANTED, and afterwards the fragment is gone from its container.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, STORAGE, new int[]{0, 0});
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.permission_container));
    }

    @Test
    public void buttonsOpenEachWayIntoTheApp() {
        MainActivity main = grantedMain();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.permission_container));

        // The status and photo buttons both open GalleryActivity and differ only in their theme
        // extras. GalleryActivityTest shows that "status" allows 1 pick and "transition" allows
        // 10.
        main.findViewById(R.id.btnStatusVideo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("status", next.getStringExtra("theme_type"));
        assertEquals("Status", next.getStringExtra("theme_name"));

        main.findViewById(R.id.btnPhotoVideo).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("transition", next.getStringExtra("theme_type"));
        assertEquals("Transition", next.getStringExtra("theme_name"));

        main.findViewById(R.id.btnMyAlbum).performClick();
        assertEquals(MyAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnConsent).performClick();
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitAndCloseBroadcastFinishes() {
        MainActivity main = grantedMain();
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back on the main screen starts ExitActivity but does not finish MainActivity.
        assertTrue(!main.isFinishing());

        main.sendBroadcast(new Intent("ACTION_CLOSE"));
        // The broadcast reaches the receiver only when the main looper runs. Before this idle,
        // isFinishing would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
