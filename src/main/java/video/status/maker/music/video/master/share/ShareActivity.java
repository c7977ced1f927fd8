/*
 * Plays one rendered video from a path passed in the intent and lets the user share it to a
 * specific app or through the system share sheet, with a banner ad shown above. onCreate loads the
 * ad, reads the path, binds views and sets a blurred backdrop, then wires the VideoView listeners
 * and click handlers; getBundleData must run before the title and setVideoView read videoPath. The
 * play/pause handlers, the seek bar listener, timerRunnable and the lifecycle callbacks all post
 * to or clear the one handler field, so the seek bar and time label follow the player. Every share
 * path builds an ACTION_SEND intent around a Uri from getUriFromFile.
 */
package video.status.maker.music.video.master.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jgabrielfreitas.core.BlurImageView;

import java.io.File;

import video.status.maker.music.video.master.FlameApps.TheFlameApps_Const;
import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.myalbum.MyAlbumActivity;

public class ShareActivity extends AppCompatActivity {

    BlurImageView img_bg;
    /**
     * Main-thread handler that runs timerRunnable; every start, pause, seek and lifecycle path
     * posts or removes callbacks on this one instance.
     */
    public Handler handler = new Handler();
    Context context;
    RelativeLayout rel_main, layout;
    VideoView videoPreview;
    RelativeLayout rlPlay, rlSb;
    AppCompatImageView ivPlayVideo, ivPlayPause;
    SeekBar sbVideo;
    AppCompatTextView tvDuration, tvToolbarTitle;
    LinearLayout ivBack, ivWhatsApp, ivInstaGram, ivFaceBook, ivMore, linnext;
    /**
     * Absolute path of the video being previewed and shared; set by getBundleData and read by the
     * title, the VideoView and every share method.
     */
    String videoPath;
    boolean isFromFragment;
    String themeId = "";
    SharedPreferences spref;
    /**
     * Ad mode read from the "pref_ads" preferences: 0 requests normal ads, any other value
     * requests non-personalized ads.
     */
    int ads_const;
    SharedPreferences sharedPreferences;

    /**
     * Builds the AdMob network extras where "npa" set to "1" marks the request as
     * non-personalized; used only for the non-zero ads_const branch.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the display width from pixels to density-independent units, which the adaptive
        // banner API expects; for example 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status is requested only from Lollipop up, letting the layout draw under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_share);
        // An empty builder yields a VM policy that detects nothing, which replaces any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);
        // Ads load only when the shared flag enables them; the layout is looked up either way so
        // it exists even with no ad added.
        if (TheFlameApps_Const.isActive_adMob) {
            if (ads_const == 0) {

                //Banner ads
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } else {
                //Non-personalized banner ads
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                // Same banner setup as the branch above, except the request carries the
                // non-personalized extras bundle.
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                adView.loadAd(adRequest);
            }


        }
        context = ShareActivity.this;
        // Must come before the title and setVideoView below, because both read videoPath that this
        // call sets.
        getBundleData();

        sharedPreferences = getSharedPreferences("image", MODE_PRIVATE);

        ivBack = findViewById(R.id.lin_Back);
        tvToolbarTitle = findViewById(R.id.toolbar_text);
        videoPreview = findViewById(R.id.videoPreview);
        rlPlay = findViewById(R.id.rlPlay);
        rlSb = findViewById(R.id.rlSb);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivPlayVideo = findViewById(R.id.ivPlayVideo);
        sbVideo = findViewById(R.id.sbVideo);
        tvDuration = findViewById(R.id.tvDuration);
        ivWhatsApp = findViewById(R.id.ivWhatsApp);
        ivInstaGram = findViewById(R.id.ivInstaGram);
        ivFaceBook = findViewById(R.id.ivFaceBook);
        ivMore = findViewById(R.id.ivMore);

        // The title shows only the file name, so for a path like /a/b/clip.mp4 it reads
        // "clip.mp4".
        tvToolbarTitle.setText(new File(videoPath).getName());
        tvToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        linnext = findViewById(R.id.linnext);
        img_bg = findViewById(R.id.img_bg);

        rel_main = findViewById(R.id.rel_main);

        String str_image1 = sharedPreferences.getString("image1", "");
        // An empty stored value means no backdrop image was saved, so a bundled default drawable
        // is used instead of parsing a Uri.
        if (str_image1.equals("")) {
            img_bg.setImageResource(R.drawable.shre_bg_default);
        } else {
            img_bg.setImageURI(Uri.parse(str_image1));
        }
        img_bg.setBlur(15);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stretches the preview to the full display size in pixels; the cast assumes the
        // VideoView's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPreview.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        layoutParams.leftMargin = 0;
        videoPreview.setLayoutParams(layoutParams);

        linnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this screen, then starts the main screen with CLEAR_TOP, so any instance
                // of it already in the task is brought forward and the activities above it are
                // dropped.
                finish();
                Intent intent_create = new Intent(ShareActivity.this, MainActivity.class);
                intent_create.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_create);

            }
        });

        setVideoView();
        clickListenerOfView();
    }

    private void getBundleData() {
        // Uses the "videoPath" extra when the intent carries one; otherwise a fixed path on shared
        // storage is used.
        if (getIntent().hasExtra("videoPath")) {
            videoPath = getIntent().getStringExtra("videoPath");

            Log.d("Video Path On Activity ", videoPath + "");
        } else {
            videoPath = "/storage/emulated/0/PhotoVideoMaker/recording_2020_02_26_14_52_32_069.mp4";
        }
        Log.d("Path not Found", "");
    }

    private void setVideoView() {
        videoPreview.setVideoPath(videoPath);
        // The prepared listener pauses at the start and sets the seek bar range, so playback waits
        // for a tap rather than starting on its own.
        videoPreview.setOnPreparedListener(new StartVideo());
        videoPreview.setOnCompletionListener(new CompletionVideo());
    }

    private void clickListenerOfView() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // Tapping the video area first reveals the controls; later taps go through
        // managePlayPauseVisibility, which also starts paused playback.
        rlPlay.setOnClickListener(view -> managePlayPauseVisibility());
        ivPlayPause.setOnClickListener(view -> playPauseVideo());
        ivWhatsApp.setOnClickListener(view -> shareOnWhatsApp(this, view));
        ivInstaGram.setOnClickListener(view -> shareOnInstagram(this, view));
        ivFaceBook.setOnClickListener(view -> shareOnFacebook(this, view));
        ivMore.setOnClickListener(view -> shareOthers(this, view));
        seekBarChange();
    }

    /**
     * Two-step tap handling: when the control bar is hidden it only slides in; when already
     * visible, a tap starts paused playback and hides it, or just hides it if the video is
     * playing.
     */
    public void managePlayPauseVisibility() {
        if (rlSb.getVisibility() != View.VISIBLE) {
            rlSb.setVisibility(View.VISIBLE);
            rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_top));
        } else {
            if (!videoPreview.isPlaying()) {
                videoPreview.start();
                // Starts the progress loop 10 ms after playback begins; playPauseVideo's pause
                // branch and onCompletion stop it.
                handler.postDelayed(timerRunnable, 10);
                ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_pause_icon));
                ivPlayVideo.setVisibility(View.GONE);
                rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_bottom));
                rlSb.setVisibility(View.INVISIBLE);
            } else {
                rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_bottom));
                rlSb.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void playPauseVideo() {
        // Toggles playback: pausing stops the progress loop and shows the large play icon,
        // starting reposts the loop and hides the controls.
        if (videoPreview.isPlaying()) {
            handler.removeCallbacks(timerRunnable);
            videoPreview.pause();
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
            ivPlayVideo.setVisibility(View.VISIBLE);
        } else {
            videoPreview.start();
            handler.postDelayed(timerRunnable, 10);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_pause_icon));
            ivPlayVideo.setVisibility(View.GONE);
            rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_bottom));
            rlSb.setVisibility(View.INVISIBLE);
        }
    }

    private void seekBarChange() {
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the player; programmatic updates from timerRunnable also
                // fire this callback and must not seek. Progress is in milliseconds because the
                // max is set to the duration, and a value of 0 is ignored.
                if (fromUser && progress >= 1) {
                    videoPreview.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress loop while the thumb is held so timerRunnable does not
                // overwrite the position the user is dragging to.
                handler.removeCallbacks(timerRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clears any pending loop before reposting, so finishing a drag while playing
                // restarts exactly one loop.
                handler.removeCallbacks(timerRunnable);
                if (videoPreview.isPlaying()) {
                    handler.postDelayed(timerRunnable, 10);
                }
            }
        });
    }

    // when to click on whatsApp button to call this method
    public void shareOnWhatsApp(ShareActivity activity, View view) {
        // Sends straight to the named app only if it has a launch intent; otherwise a toast tells
        // the user and nothing is shared.
        if (isPackageExist(activity, "com.whatsapp"))
            shareVideoFile(activity, new File(activity.videoPath), "com.whatsapp");
        else
            Toast.makeText(activity, "WhatsApp is not Available in this Device", Toast.LENGTH_LONG).show();
    }

    // when to click on Instagram button to call this method

    public void shareOnInstagram(ShareActivity activity, View view) {
        if (isPackageExist(activity, "com.instagram.android"))
            shareVideoFile(activity, new File(activity.videoPath), "com.instagram.android");
        else
            Toast.makeText(activity, "Instagram is not Available in this Device", Toast.LENGTH_LONG).show();

    }

    // when to click on Facebook button to call this method

    public void shareOnFacebook(ShareActivity activity, View view) {
        if (isPackageExist(activity, "com.facebook.katana"))
            shareVideoFile(activity, new File(activity.videoPath), "com.facebook.katana");
        else
            Toast.makeText(activity, "Facebook is not Available in this Device", Toast.LENGTH_LONG).show();
    }

    // when to click on for more share option this method to call

    public void shareOthers(ShareActivity activity, View view) {

        // Shares with no target package, so the system lets the user choose any app that accepts
        // the file type.
        shareFile(activity, new File(activity.videoPath));
    }


    public static boolean isPackageExist(Context context, String packageName) {
        // A package counts as present only if it exposes a launcher intent, so installed apps
        // without one are treated as missing.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void shareVideoFile(Context context, File file, String packageName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }

        Uri uri = getUriFromFile(file, context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // Grants the receiving app read access to the content Uri produced for newer platform
        // versions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "Create status videos with Music using Photo Video Maker.\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // An empty package name leaves the intent untargeted, so it behaves like shareFile.
        if (!packageName.isEmpty()) {
            intent.setPackage(packageName);
        }

        context.startActivity(intent);
    }

    public static Uri getUriFromFile(File file, Context context) {
        Uri uri;
        // From Android N on, a FileProvider content Uri is used with this authority string, which
        // has to match a provider declared for the app or getUriForFile throws; older versions
        // pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "video.status.maker.music.video.master", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Same intent as shareVideoFile but never restricted to a package, so the system picks or
     * offers the receiving app.
     */
    public static void shareFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }

        Uri uri = getUriFromFile(file, context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "Create status videos with Music using Photo Video Maker.\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(intent);
    }

    /**
     * Refreshes the seek bar and time label every 10 ms until the activity is finishing or
     * stopped; onStart runs it again while the video plays. Callers remove pending callbacks
     * before posting where they can, so only one loop runs.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                // Progress and the label both use the player's current position in milliseconds,
                // matching the seek bar maximum set in onPrepared.
                sbVideo.setProgress(videoPreview.getCurrentPosition());
                tvDuration.setText(formateMilliSeccond(videoPreview.getCurrentPosition()));
                handler.postDelayed(this, 10);
            }
        }
    };

    /**
     * Formats milliseconds as [h:]m:ss; only seconds are zero-padded. For example 3,725,000 ms
     * gives 1 hour, 125,000 ms left, which is 2 minutes and 5 seconds, so "1:2:05"; 65,000 ms
     * gives "1:05".
     */
    public static String formateMilliSeccond(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the progress loop only if the video kept playing while the activity was stopped,
        // since onStop removed it.
        if (videoPreview.isPlaying()) {
            handler.postDelayed(timerRunnable, 10);
        }
    }

    @Override
    protected void onStop() {
        // Removes the loop before the activity stops so views are not updated while it is off
        // screen.
        handler.removeCallbacks(timerRunnable);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        // After leaving this screen, the album screen is started with CLEAR_TOP instead of just
        // returning to whatever was below.
        Intent intent_create = new Intent(ShareActivity.this, MyAlbumActivity.class);
        intent_create.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_create);


    }

    /**
     * Runs once the player is prepared: pauses, sizes the seek bar to the duration, shows the
     * total time and seeks to 1 ms so a frame is shown instead of a blank view.
     */
    class StartVideo implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Player calls can throw IllegalStateException if the player is in the wrong state; it
            // is caught so preparation does not crash the activity.
            try {
                if (!isFinishing()) {
                    videoPreview.pause();
                    sbVideo.setMax(mediaPlayer.getDuration());
                    tvDuration.setText(formateMilliSeccond(mediaPlayer.getDuration()));
                    videoPreview.seekTo(1);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    class CompletionVideo implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // At the end of playback the loop is stopped and the play icons return; the control
            // bar slides back in only if it had been hidden, so a visible bar is not animated
            // again.
            if (!isFinishing()) {
                handler.removeCallbacks(timerRunnable);
                ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
                ivPlayVideo.setVisibility(View.VISIBLE);
                if (rlSb.getVisibility() == View.INVISIBLE) {
                    rlSb.setVisibility(View.VISIBLE);
                    rlSb.startAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_in_top));
                }
            }
        }
    }
}
