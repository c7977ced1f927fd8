/*
 * Robolectric tests for ExitActivity: its rating dialog and banner ads, the promo grid loaded from
 * the server, click reporting and store links, closing together with MainActivity, and what
 * happens when the server's answer is bad or the server is down. AsyncTask background work runs on
 * the single-thread executor bg, so drain() can wait for it to finish. The promo list is cached in
 * the static TapToStartActivity.AdData, where it outlives each activity, so tearDown empties it.
 * Tests that use the network start StubServer on port 80, and tearDown always stops it.
 */
package video.status.maker.music.video.master.FlameApps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private static final String STORE = "http://play.google.com/store/apps/details?id=";
    /**
     * There is only one worker thread, so tasks run in the order they were submitted. drain()
     * depends on this ordering, and so does the latch that blocks fetches in the first test.
     */
    private final ExecutorService bg = Executors.newSingleThreadExecutor();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer own;

    @Before
    public void setUp() {
        // Sends every AsyncTask's background work to bg instead of Robolectric's own executor.
        // This makes background completion something the test can wait on.
        ShadowPausedAsyncTask.overrideExecutor(bg);
        // Registers Picasso's content provider so that Picasso has a context when the activity
        // loads promo icons through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // own is set only by the bad-answer test, which clears it after stopping it itself. The 0
        // stops the server without any grace period.
        if (own != null) own.stop(0);
        bg.shutdownNow();
        // Without this reset, the next test's grid would be filled from the promos cached here
        // instead of from a fresh fetch.
        TapToStartActivity.AdData.setArrAdDataExit(new ArrayList<>());
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within 20 ms of simulated time. This includes
        // the onPostExecute callbacks and dialog work that have been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for the AsyncTasks queued so far, then runs their onPostExecute. */
    private void drain() throws Exception {
        // Because bg has only one thread, this empty task can finish only after every AsyncTask
        // queued before it. The 10-second limit makes a hung fetch fail the test instead of
        // blocking it.
        bg.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle();
    }

    private ExitActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, and the promo fetch is
        // queued during these steps. drain() then applies its result to the grid.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, new Intent(app, ExitActivity.class)).setup().get();
        drain();
        return exit;
    }

    private static RecyclerView grid(ExitActivity exit) {
        return exit.findViewById(R.id.ad_recycle_view);
    }

    @Test
    public void exitShowsRateDialogBannerAndPromoGridFetchedOnce() throws Exception {
        StubServer.start(80);
        ExitActivity exit = open();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Both the rate dialog and the activity's own layout are expected to hold an AdView as the
        // first child of their adView container.
        assertTrue(((ViewGroup) rate.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) exit.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        RecyclerView rv = grid(exit);
        // The stub server returns four promos. They fill one row of a four-column grid, in the
        // order the server sent them.
        assertEquals(4, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getChildCount());
        String[] names = {"Promo One", "Promo Two", "Promo Three", "Promo Four"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) rv.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        ImageView icon = rv.getChildAt(0).findViewById(R.id.appicon);
        // Icons arrive asynchronously through Picasso. The loop polls for up to 250 × 20 ms, about
        // 5 seconds of real time, and idles the looper each time so the delivered bitmap can be
        // set.
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(icon.getDrawable());

        StubServer.stop();
        exit.finish();
        CountDownLatch noFetch = new CountDownLatch(1);
        // Occupies bg's only thread until the latch opens, so no AsyncTask from the second open
        // can run. The four grid children that appear must therefore come from the cached list,
        // not from a new fetch.
        bg.submit(() -> noFetch.await(10, TimeUnit.SECONDS));
        ExitActivity again = Robolectric.buildActivity(ExitActivity.class, new Intent(app, ExitActivity.class)).setup().get();
        idle();
        assertEquals(4, grid(again).getChildCount());
        noFetch.countDown();
    }

    @Test
    public void promoTapCountsClickAndOpensStore() throws Exception {
        StubServer.start(80);
        ExitActivity exit = open();
        grid(exit).getChildAt(0).performClick();
        drain();
        assertEquals(1, StubServer.clickCount("com.example.promo.one"));
        assertEquals("market://details?id=com.example.promo.one", shadowOf(exit).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.example.promo.two"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        grid(exit).getChildAt(1).performClick();
        drain();
        assertEquals(1, StubServer.clickCount("com.example.promo.two"));
        assertEquals(web.getDataString(), shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensOwnStorePageOrToastsOffline() throws Exception {
        ExitActivity exit = open();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_yes).performClick();
        // The rate dialog's "yes" opens this app's own web store page and closes the dialog. No
        // server is needed for this.
        assertEquals(STORE + app.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        // With no active network, the same "yes" tap shows a toast and starts nothing, but the
        // dialog still closes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        exit = open();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_yes).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertFalse(rate.isShowing());

        // This third open is still offline. It checks that "no" only dismisses the dialog.
        open();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.lin_rate_no).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void yesClosesMainNoOnlyExitBackIgnored() throws Exception {
        // MainActivity shows its permission fragment unless both storage permissions are granted.
        // Granting them gives a plain main screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The intent that main's back press starts is reused to open each exit screen, so both
        // exit screens belong to the same main.
        Intent toExit = shadowOf(main).getNextStartedActivity();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        // Back is ignored on the exit screen. Only its buttons close it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        idle();
        // "No" finishes only the exit screen and leaves main running.
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        idle();
        assertTrue(exit.isFinishing());
        // "Yes" ends main as well as the exit screen once the main looper has run.
        assertTrue(main.isFinishing());
        // Lets the fetches queued by the two exit screens finish before tearDown shuts bg down.
        drain();
    }

    @Test
    public void badAnswersOrServerDownShowNoGrid() throws Exception {
        // One-element arrays let the handler lambda read the current answer and count requests,
        // since captured locals must be effectively final.
        String[] answer = new String[1];
        int[] hits = new int[1];
        // This server replaces StubServer at the same address and port, and returns whatever
        // answer[0] holds with status 200.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        own.createContext("/getadexit.php", ex -> {
            hits[0]++;
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        own.start();
        // Neither a success flag of 0 nor a body that is not JSON produces a grid view.
        // findViewById then finds nothing at all.
        for (String a : new String[]{"{\"success\":0}", "not json"}) {
            answer[0] = a;
            assertNull(grid(open()));
        }
        // There was one request per open. Failed answers are not cached, so each open fetched
        // again.
        assertEquals(2, hits[0]);
        own.stop(0);
        own = null;
        // With nothing listening, the fetch fails and the cached promo list stays empty.
        assertNull(grid(open()));
        assertTrue(TapToStartActivity.AdData.getArrAdDataExit().isEmpty());
    }
}
