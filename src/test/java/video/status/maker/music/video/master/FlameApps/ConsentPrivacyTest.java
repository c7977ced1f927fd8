/*
 * Robolectric tests for the consent screen opened from MainActivity and for the privacy-policy
 * links. openConsent clicks the consent button, builds the started ChangeConsent_Activity from the
 * captured intent and idles the main looper so pending work such as showing its dialog runs;
 * assertOpensPolicy builds the next started activity and checks the URL its WebView loaded.
 */
package video.status.maker.music.video.master.FlameApps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentPrivacyTest {

    @After
    public void tearDown() {
        // Resets the exit ad list through a static setter after every test.
        TapToStartActivity.AdData.setArrAdDataExit(new ArrayList<>());
    }

    private static ChangeConsent_Activity openConsent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnConsent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChangeConsent_Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return consent;
    }

    private static void assertOpensPolicy(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Privacy_Policy_activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        assertEquals("https://privacy-policy.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void consentYesStoresZeroNoStoresOne() {
        // Index 0 clicks lin_yes and expects 0 under ads_const; index 1 clicks lin_no and expects
        // 1, with -1 showing a missing key.
        int[] expected = {0, 1};
        int[] button = {R.id.lin_yes, R.id.lin_no};
        for (int i = 0; i < 2; i++) {
            // Each pass builds a fresh MainActivity and consent screen, so the second click acts
            // on a new dialog.
            ChangeConsent_Activity consent = openConsent();
            assertEquals("You are in EEA Country ", ((TextView) consent.findViewById(R.id.txtConcent)).getText().toString());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button[i]).performClick();
            assertEquals(expected[i], consent.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
            assertTrue(consent.isFinishing());
        }
    }

    @Test
    public void leavingBeforeTheAnswerShowsNoDialog() {
        // Only create runs, not setup, so the activity is left before start and resume; backing
        // out then must show no dialog.
        ChangeConsent_Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class).create().get();
        consent.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyLinksOpenPolicyPage() {
        ChangeConsent_Activity consent = openConsent();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy).performClick();
        assertOpensPolicy(consent);

        // Makes AsyncTask work run inline on the calling thread, so it completes before
        // ExitActivity's privacy link is clicked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.txt_privacy).performClick();
        assertOpensPolicy(exit);
    }
}
