/*
 * Both screen dumps come from the same activity controller. The pause and resume between them let
 * MainActivity notice the new permissions without being rebuilt.
 */
package video.status.maker.music.video.master;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: starts the stand-in server, launches MainActivity under Robolectric and
 * prints what its first screen shows, before and after storage access is granted. Not part of the
 * test run; README: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start(80);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            System.out.println("== MainActivity, storage access not granted yet ==");
            print(controller.get().getWindow().getDecorView());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Runs onPause and then onResume on the same instance. The second dump shows the
            // screen as it looks after MainActivity's resume with storage granted.
            controller.pause().resume();
            System.out.println("== MainActivity, storage access granted ==");
            print(controller.get().getWindow().getDecorView());
        } finally {
            // Stopping the server here frees port 80 even when setup or printing throws.
            StubServer.stop();
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with its
     * whole subtree, so text inside a hidden fragment never prints. Every TextView with text
     * prints one indented line, and clickable ones, such as buttons, get the "[button] " prefix.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "[button] " : "";
            System.out.println("  " + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
