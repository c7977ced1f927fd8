/*
 * Lets the user pick a song and hands its file path to a Unity scene. A Music tab shows online
 * categories through OnlineSongPagerAdapter, and a Local tab shows device MP3s grouped into one
 * pager page per folder. The device scan runs on the background task GetAudio started in onCreate,
 * and its result in lstFolder builds the local tabs once it finishes on the main thread. Previews
 * share one MediaPlayer, and a once-a-second runnable stops it at the item's stop position. A
 * chosen local range is cut into a temp file with CheapSoundFile, and an online song is
 * downloaded, before the path goes to Unity and the activity finishes.
 */
package video.status.maker.music.video.master.music;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import video.status.maker.music.video.master.FlameApps.TheFlameApps_Const;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.music.audiotrimmer.CheapSoundFile;
import video.status.maker.music.video.master.music.audiotrimmer.Util;
import video.status.maker.music.video.master.music.offline.AudioFolderModel;
import video.status.maker.music.video.master.music.offline.AudioList;
import video.status.maker.music.video.master.music.offline.CustomRecyclerView;
import video.status.maker.music.video.master.music.offline.MusicModel;
import video.status.maker.music.video.master.music.offline.OfflineSongAdapter;
import video.status.maker.music.video.master.music.offline.StaticData;
import video.status.maker.music.video.master.music.offline.ViewPagerAdapter;
import video.status.maker.music.video.master.music.online.OnlineSongAdapter;
import video.status.maker.music.video.master.music.online.OnlineSongPagerAdapter;

/**
 * The preview state is kept in fields because the adapter callbacks, the polling runnable and the
 * tab switches all act on the item that is playing. These fields are mediaPlayer, mainModel,
 * currentModel, currentAdapter, icPlayMusic, ivSoundIcon and rlSbData.
 */
public class MusicActivity extends AppCompatActivity {

    LinearLayout icBack;
    int selectedTab;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPager viewPagerCat;
    TabLayout tabLayoutCat;
    OfflineSongAdapter audioAdapter = null;
    /**
     * This handler is created with the activity on the main thread, so the polling runnable and
     * its removeCallbacks calls all run on the UI thread.
     */
    Handler handler = new Handler();
    String path;
    RelativeLayout rlMusic, rlLocal;
    AppCompatTextView tvLocal, tvMusic;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    SharedPreferences spref;
    int ads_const;
    ProgressBar pbLoaderTab, pbLoaderCat;
    String opPath;
    /**
     * Every OfflineSongAdapter built for a folder page is appended here, one per page that the
     * ViewPagerAdapter sets up.
     */
    List<OfflineSongAdapter> lstAdapters = new ArrayList<>();
    List<AudioList> lstCatAudio = new ArrayList<>();
    /**
     * Reassigned as a whole by getAudioFromDevice on the background thread, then read on the main
     * thread only after GetAudio's onPostExecute.
     */
    public List<AudioFolderModel> lstFolder = new ArrayList<>();
    public List<AudioFolderModel> lstOnlineCat = new ArrayList<>();
    int ad_code;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * The adapter of the item last passed to playAudio; the runnable and the tab switches refresh
     * it when playback stops.
     */
    OfflineSongAdapter currentAdapter;
    /**
     * mainModel is the item that playAudio last started, and it supplies the stop position.
     * currentModel is the item last tapped in onPlayPause.
     */
    MusicModel mainModel, currentModel;
    /**
     * Trim bounds in seconds, derived from the adapter's millisecond values in clickOfAdd.
     */
    double leftValue, rightValue;
    /**
     * Destination of the current trim, which is StaticData.audioTemp; its existence after the trim
     * decides success.
     */
    File song_file;
    String audioPath;
    LinearLayout rlSbData, tvUseBg;
    AppCompatImageView ivSoundIcon;
    public String audioName;
    ArrayList<String> category_name;
    ProgressDialog progressDialog;
    OnlineSongPagerAdapter onlineSongPagerAdapter;
    LinearLayout llNoCon;
    String audioPathStorage;
    String name;
    /**
     * Static so it is set once from the "seconds" intent extra, with a default of 15, and then
     * handed to every OfflineSongAdapter.
     */
    public static int sec;
    public static boolean isRecursionEnable = true;
    public boolean isDownloading = false;
    public MediaPlayer mediaPlayer;
    boolean isClick;
    ArrayList<String> song_name;
    ArrayList<String> song_path;

    // Requests a new interstitial ad, non-personalized unless ads_const is 0
    private void requestNewInterstitial() {
        if (ads_const == 0) {
            // With ads_const at 0 the request carries no extras, so it is a personalized request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            // Any non-zero ads_const attaches the "npa" bundle to the AdMob adapter as network
            // extras.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Builds the AdMob network-extras bundle in which "npa" set to "1" asks for non-personalized
     * ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // A missing "seconds" extra gives 15.
        sec = getIntent().getIntExtra("seconds", 15);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // Read from the private "pref_ads" preferences; when nothing is stored, the default of 0
        // selects the personalized request.
        ads_const = spref.getInt("ads_const", 0);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(MusicActivity.this);
        // Only in this branch does the ad get a unit id and a load request. Otherwise loadAd is
        // never called, so onBackPressed finds the ad not loaded and finishes directly.
        if (TheFlameApps_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(TheFlameApps_Const.INTRESTITIAL_AD_PUB_ID);
            // When the ad is closed, the listener loads the next ad and then ends the activity,
            // because showing the ad replaced the plain finish on back press.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    finish();
                }
            });
            requestNewInterstitial();
        }
        // initialize must run first, because it finds the views that setOnlineAdapter uses and
        // creates the progressDialog that GetAudio's constructor shows.
        initialize();
        setOnlineAdapter();
        // THREAD_POOL_EXECUTOR lets the device scan run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        new GetAudio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Shows the interstitial on back press if it is loaded
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInterstitialAd == null) {
            finish();
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                finish();
            }
        }
    }

    private void initialize() {
        // The app folders are created before any view setup, so later writes to the audio and temp
        // paths have a parent directory.
        createDir();
        llNoCon = findViewById(R.id.llNoCon);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayoutCat = findViewById(R.id.tabLayoutCat);
        viewPager = findViewById(R.id.viewPager);
        viewPagerCat = findViewById(R.id.viewPagerCat);
        rlMusic = findViewById(R.id.rlMusic);
        rlLocal = findViewById(R.id.rlLocal);
        icBack = findViewById(R.id.lin_Back);
        tvLocal = findViewById(R.id.tvLocal);
        tvMusic = findViewById(R.id.tvMusic);
        pbLoaderTab = findViewById(R.id.pbLoaderTab);
        pbLoaderCat = findViewById(R.id.pbLoaderCat);
        pbLoaderTab.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this, R.style.progress_dialog);
        progressDialog.setMessage(getString(R.string.wait));

        // The Music tab starts selected: both tabs are reset first, and then only the Music tab
        // and its panel are highlighted and shown.
        setUnSelected();
        tvMusic.setBackground(getResources().getDrawable(R.drawable.music_tab_bg));
        tvMusic.setTextColor(getResources().getColor(R.color.white));
        rlMusic.setVisibility(View.VISIBLE);

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOnlineMusic(MusicActivity.this, view);
            }
        });

        tvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocalMusic(MusicActivity.this, view);
            }
        });

    }

    /**
     * Creates each of the four StaticData folders only if it is missing. It is static, so it needs
     * no activity instance.
     */
    public static void createDir() {
        File rootFolder = new File(StaticData.mainAppDir);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        File tmpFolder = new File(StaticData.tempAppDir);
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }
        File videoFolder = new File(StaticData.videoDir);
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        File audioFolder = new File(StaticData.audioDir);
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }
    }

    /**
     * Each call builds a fresh pager adapter, which replaces the online category pages, and it
     * hides the no-connection view.
     */
    public void setOnlineAdapter() {
        onlineSongPagerAdapter = new OnlineSongPagerAdapter(getSupportFragmentManager());
        viewPagerCat.setAdapter(onlineSongPagerAdapter);
        tabLayoutCat.setupWithViewPager(viewPagerCat);
        llNoCon.setVisibility(View.GONE);
    }

    /**
     * Callers use this to reset both tab labels to the grey colour and hide both panels before
     * highlighting the one they want.
     */
    private void setUnSelected() {
        tvMusic.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvLocal.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvLocal.setTextColor(Color.parseColor("#909ba5"));
        tvMusic.setTextColor(Color.parseColor("#909ba5"));
        rlMusic.setVisibility(View.GONE);
        rlLocal.setVisibility(View.GONE);
    }

    //For fetch audio from device
    public void getAudioFromDevice() {
        // Runs on GetAudio's worker thread; the size is logged once the scan finishes.
        lstFolder = getFolderOfAudio(MusicActivity.this);
        Log.e("size", lstFolder.size() + "");
    }

    // Folders of audio on the device, newest first
    public ArrayList<AudioFolderModel> getFolderOfAudio(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Only the DATA column, which holds the file path, is fetched. Newest-first ordering means
        // each folder takes its place in the list from its most recently modified qualifying file.
        Cursor songCursor =
                contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media.DATA},
                        null,
                        null,
                        MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

        return getAndReturnDataFromCursor(songCursor);
    }

    /**
     * Groups cursor rows into folders. foldersPath and folderModelArrayList are parallel lists, so
     * a folder's File and its model share one index. A row is kept only if the file exists and is
     * non-empty, neither the file nor its folder name starts with a dot, the name ends in ".mp3"
     * or ".MP3", and the duration is readable and above 5000 ms. A null cursor gives an empty
     * list.
     */
    private ArrayList<AudioFolderModel> getAndReturnDataFromCursor(Cursor songCursor) {

        ArrayList<AudioFolderModel> folderModelArrayList = new ArrayList<>();
        List<File> foldersPath = new ArrayList<>();
        if (songCursor != null) {

            while (songCursor.moveToNext()) {

                int songPathIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                File file = new File(songCursor.getString(songPathIndex));
                if (file.exists()) {
                    if (file.length() > 0) {

                        File parentFile = file.getParentFile();
                        if (parentFile.getName().startsWith(".")) continue;
                        if (file.getName().startsWith(".")) continue;

                        String parentFileName = parentFile.getName();
                        AudioFolderModel audioFolder;
                        // contains and indexOf compare File paths, so every song from one
                        // directory lands in that directory's model.
                        if (foldersPath.contains(parentFile)) {
                            audioFolder = folderModelArrayList.get(foldersPath.indexOf(parentFile));
                            if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3")) {

                                // getDuration returns null on any metadata failure, and
                                // TextUtils.isEmpty treats null as empty, so such files are
                                // skipped.
                                if (TextUtils.isEmpty(getDuration(file))) {

                                } else {
                                    int duration = Integer.parseInt(getDurationMillis(file));
                                    if (duration > 5000) {
                                        // lastTime is the duration capped at 30000 ms. A 12,000 ms
                                        // song gives 12000, and a 240,000 ms song gives 30000.
                                        int lastTime = 30000;
                                        if (Integer.parseInt(getDurationMillis(file)) >= 30000) {
                                            lastTime = 30000;
                                        } else {
                                            lastTime = Integer.parseInt(getDurationMillis(file));
                                        }
                                        audioFolder.getLstOfSongs().add(new MusicModel(file.getName(), file.getAbsolutePath(), Integer.parseInt(getDurationMillis(file)), false, false, file.lastModified(), getDuration(file), 0, lastTime, 0, Integer.parseInt(getDurationMillis(file))));
                                    }
                                }
                            }
                        } else {
                            // A folder is only created when its first qualifying song is found, so
                            // no folder in the result has an empty song list.
                            if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3")) {
                                if (TextUtils.isEmpty(getDuration(file))) {

                                } else {
                                    int duration = Integer.parseInt(getDurationMillis(file));
                                    if (duration > 5000) {
                                        int lastTime = 30000;
                                        if (Integer.parseInt(getDurationMillis(file)) >= 30000) {
                                            lastTime = 30000;
                                        } else {
                                            lastTime = Integer.parseInt(getDurationMillis(file));
                                        }
                                        // The File and the model are appended together, which
                                        // keeps the two lists index-aligned for later lookups.
                                        foldersPath.add(file.getParentFile());
                                        audioFolder = new AudioFolderModel(parentFileName);
                                        audioFolder.getLstOfSongs().add(new MusicModel(file.getName(), file.getAbsolutePath(), Integer.parseInt(getDurationMillis(file)), false, false, file.lastModified(), getDuration(file), 0, lastTime, 0, Integer.parseInt(getDurationMillis(file))));
                                        folderModelArrayList.add(audioFolder);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            songCursor.close();
        }
        return folderModelArrayList;
    }

    //For Fetching Audio Duration
    public String getDuration(File file) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            return formateMilliSecond(Long.parseLong(durationStr));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats milliseconds as [h:]m:ss with only the seconds padded. 3,725,000 ms gives 1 hour, 2
     * minutes and 5 seconds, so "1:2:05". 95,000 ms gives "1:35". Callers also use it to build
     * time strings from trim bounds.
     */
    public String formateMilliSecond(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The cast applies to the remainder, and the integer division by 60000 then gives whole
        // minutes within the hour.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Returns the raw duration in milliseconds as a string, or null if there is no metadata.
     * Exceptions from setDataSource reach the caller.
     */
    public String getDurationMillis(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String duration = null;
        mmr.setDataSource(file.getAbsolutePath());
        duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    //For setting audio adapter
    public void setLocalViewPager() {

        // Runs on the main thread after the scan. It adds one tab per folder in lstFolder order,
        // so a device with no qualifying MP3s gets no tabs.
        for (int i = 0; i < lstFolder.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(lstFolder.get(i).getFolderName()));
        }

        setAdapterToViewPager(lstFolder, tabLayout, viewPager);
        pbLoaderTab.setVisibility(View.GONE);
    }

    /**
     * The anonymous ViewPagerAdapter calls setAdapter once per page. Each page gets its own
     * OfflineSongAdapter over that folder's song list, and every callback below works on that
     * list.
     */
    private void setAdapterToViewPager(List<AudioFolderModel> list, TabLayout tabLayout, ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(MusicActivity.this, list) {
            @Override
            public void setAdapter(int position, CustomRecyclerView rvAudio) {
                ArrayList<MusicModel> lstOfSongs = list.get(position).getLstOfSongs();
                audioAdapter = new OfflineSongAdapter(MusicActivity.this, lstOfSongs, sec) {
                    @Override
                    public void onPlayPause(int position, MusicModel musicModel, ImageView icPlayMusic, LinearLayout sbLayout, LinearLayout tvUse, ImageView playPause, AppCompatImageView soundIcon) {
                        currentModel = musicModel;
                        if (ivSoundIcon != null) {
                            ivSoundIcon.setVisibility(View.GONE);
                        }
                        ivSoundIcon = soundIcon;
                        ivSoundIcon.setVisibility(View.VISIBLE);
                        tvUseBg = tvUse;
                        rlSbData = sbLayout;
                        rlSbData.setVisibility(View.VISIBLE);
                        isClick = true;
                        freezMediaPlayer();
                        for (MusicModel model : lstOfSongs) {
                            if (model != musicModel) {
                                model.setAudioPlayPause(false);
                            } else if (musicModel.isAudioPlayPause()) {
                                model.setAudioPlayPause(false);
                                if (handler != null) {
                                    handler.removeCallbacks(runnable);
                                }
                            } else {
                                model.setAudioPlayPause(true);
                                playAudio(model, musicModel.getPath(), musicModel.getStartPos(), icPlayMusic, this);
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSbPosition(int position, ImageView icPlayMusic, int progress) {
                        freezMediaPlayer();
                        lstOfSongs.get(position).setAudioPlayPause(true);
                        playAudio(lstOfSongs.get(position), lstOfSongs.get(position).getPath(), lstOfSongs.get(position).getStartPos(), icPlayMusic, this);
                    }

                    @Override
                    public void clickOfAdd(int position, int minValue, int maxValue) {
                        File mFile = new File(StaticData.audioTemp);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        song_file = mFile;
                        leftValue = (double) minValue / 1000;
                        rightValue = (double) maxValue / 1000;

                        String[] cmd = new String[]{"-i", lstOfSongs.get(position).getPath(), "-ss", formateMilliSecond(minValue), "-to", formateMilliSecond(maxValue), "-c", "copy", mFile.getPath()};
                        Log.d("MILIS 1 ", minValue + "\n" + maxValue);
                        Log.d("MILIS 3 ", TimeUnit.MILLISECONDS.toSeconds(minValue) + "\n" + TimeUnit.MILLISECONDS.toSeconds(maxValue));
                        for (String aCmd : cmd) {
                            Log.d("command", aCmd + "\n");
                        }
                        audioPath = mFile.getPath();
                        // Shown before the trim; trimaudio's delayed runnable dismisses it on both
                        // the success and the failure path.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        trimaudio(lstOfSongs.get(position).getPath(), leftValue, rightValue);
                    }
                };
                rvAudio.addItemDecoration(new DividerItemDecoration(rvAudio.getContext(), DividerItemDecoration.VERTICAL));
                rvAudio.setAdapter(audioAdapter);
                lstAdapters.add(audioAdapter);
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
        // Keeping as many offscreen pages as there are folders means no folder page is destroyed,
        // so its adapter and playback views stay valid while swiping.
        viewPager.setOffscreenPageLimit(list.size());
        // The page listener and the tab listener keep the pager and the tabs in sync in both
        // directions.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The check is posted first but runs on this thread's looper, so it cannot run until this
     * method returns plus 2000 ms. By then WriteFile has finished or failed. Any exception deletes
     * song_file, so the check takes the toast branch. Both branches dismiss the dialog and finish.
     */
    public void trimaudio(final String filpath, final double startSeconds, final double endSeconds) {
        try {

            final int delayMillis = 2000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (song_file.exists()) {
                        freezMediaPlayer();
                        Log.e("ABC", "Audio Path::" + song_file.getAbsolutePath());
                        sendAudioToUnity(song_file.getAbsolutePath());
                        progressDialog.dismiss();
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(MusicActivity.this, "This song could not be trimmed..", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, delayMillis);

            // The listener ignores the fraction and returns true on every report.
            CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            };

            CheapSoundFile cheapSoundFile = CheapSoundFile.create(filpath, listener);

            // Both bounds are converted from seconds to frame indices at the file's sample rate
            // and frame size. The frame count written is their difference, so the output covers
            // the start up to the end frame.
            int startFrame = Util.secondsToFrames(startSeconds, cheapSoundFile.getSampleRate(), cheapSoundFile.getSamplesPerFrame());

            int endFrame = Util.secondsToFrames(endSeconds, cheapSoundFile.getSampleRate(), cheapSoundFile.getSamplesPerFrame());

            int numFrames = endFrame - startFrame;

            cheapSoundFile.WriteFile(song_file, startFrame, numFrames);

        } catch (Exception e) {
            Log.e("ex", e.toString());
            song_file.delete();
        }
    }

    /**
     * Polls once a second while a preview plays. When the position reaches mainModel's stop
     * position, it resets that item's flag, the play icon and OfflineSongAdapter.isPlay, refreshes
     * both adapters and releases the player. With a stop position of 30000, playback ends on the
     * first check at or after 30 s, so up to about a second late.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            int mediaPosition = mediaPlayer.getCurrentPosition();
            int mediaMax = mainModel.getStopPos();
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPosition >= mediaMax) {
                Log.e("total", "main");
                handler.removeCallbacks(runnable);
                mainModel.setAudioPlayPause(false);
                icPlayMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
                OfflineSongAdapter.isPlay = false;
                viewPagerAdapter.notifyDataSetChanged();
                currentAdapter.notifyDataSetChanged();
                freezMediaPlayer();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * The play button of the item last passed to playAudio; both the runnable and the completion
     * listener reset its icon.
     */
    ImageView icPlayMusic;

    /**
     * Does nothing when no player exists. Otherwise it cancels the polling, stops and releases the
     * player and clears the field, so the next playAudio builds a fresh player.
     */
    public void freezMediaPlayer() {

        try {
            if (mediaPlayer != null) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            // stop() throws on a player that never prepared; it is released all the same.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Appends the "?offline" marker and sends the string to the Unity object "AudioController"
     * through its "GetAudioClip" method. For example, "/music/a.mp3" becomes
     * "/music/a.mp3?offline". An empty path sends nothing and does not finish.
     */
    public void sendAudioToUnity(String path) {
        if (!path.isEmpty()) {
            StringBuilder builder = new StringBuilder().append(path).append("?").append("offline");
            Log.d("llllll", "" + builder.toString());
            UnityPlayer.UnitySendMessage("AudioController", "GetAudioClip", builder.toString());
            finish();
        }
    }

    /**
     * Cancels pending polling, then records the model, adapter and button that the runnable and
     * completion listener use. It creates a player if none exists and prepares it synchronously.
     * Polling starts one second later. Any exception is only printed.
     */
    public void playAudio(MusicModel musicModel, String path, final int startPos, final ImageView icPlayMusic, final OfflineSongAdapter audioAdapter) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        mainModel = musicModel;
        currentAdapter = audioAdapter;
        try {
            this.icPlayMusic = icPlayMusic;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                private int startPosition = startPos;

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(startPosition);
                    mediaPlayer.setLooping(false);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // The model and adapter are captured when the listener is built, so completion
                // resets the item that was started here even if the shared fields have moved on.
                private MusicModel completedModel = musicModel;
                private OfflineSongAdapter completedAdapter = audioAdapter;

                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(runnable);
                    Log.e("media", "com");
                    completedModel.setAudioPlayPause(false);
                    MusicActivity.this.icPlayMusic.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_play_icon));
                    OfflineSongAdapter.isPlay = false;
                    viewPagerAdapter.notifyDataSetChanged();
                    completedAdapter.notifyDataSetChanged();
                    freezMediaPlayer();
                }
            });
            handler.postDelayed(runnable, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching to Local rebuilds the online pages and stops both the static online player and the
     * local player. It then highlights the Local tab and drops the views of the last previewed
     * item. If an item had been tapped, its flag is cleared, its adapter refreshed and polling
     * stopped.
     */
    public void startLocalMusic(MusicActivity musicActivity, View view) {
        setOnlineAdapter();
        OnlineSongAdapter.freezMediaPlayer();
        musicActivity.freezMediaPlayer();
        musicActivity.setUnSelected();
        musicActivity.tvLocal.setBackground(musicActivity.getResources().getDrawable(R.drawable.music_tab_bg));
        musicActivity.tvLocal.setTextColor(musicActivity.getResources().getColor(R.color.white));
        musicActivity.rlLocal.setVisibility(View.VISIBLE);

        if (musicActivity.rlSbData != null) {
            musicActivity.rlSbData.setVisibility(View.GONE);
            musicActivity.rlSbData = null;
        }

        if (musicActivity.tvUseBg != null) {
            musicActivity.tvUseBg = null;
        }

        if (musicActivity.ivSoundIcon != null) {
            musicActivity.ivSoundIcon.setVisibility(View.GONE);
            musicActivity.ivSoundIcon = null;

        }

        if (musicActivity.currentModel != null) {
            musicActivity.currentModel.setAudioPlayPause(false);
            musicActivity.currentAdapter.notifyDataSetChanged();

            if (musicActivity.handler != null) {
                musicActivity.handler.removeCallbacks(musicActivity.runnable);
            }

        }
    }

    /**
     * Static counterpart for the Music tab. Besides the same cleanup, it sets the current
     * adapter's currentPos to -1 before refreshing it.
     */
    public static void startOnlineMusic(MusicActivity musicActivity, View view) {
        musicActivity.freezMediaPlayer();
        musicActivity.setUnSelected();
        musicActivity.tvMusic.setBackground(musicActivity.getResources().getDrawable(R.drawable.music_tab_bg));
        musicActivity.tvMusic.setTextColor(musicActivity.getResources().getColor(R.color.white));
        musicActivity.rlMusic.setVisibility(View.VISIBLE);

        if (musicActivity.rlSbData != null) {
            musicActivity.rlSbData.setVisibility(View.GONE);
            musicActivity.rlSbData = null;
        }

        if (musicActivity.tvUseBg != null) {
            musicActivity.tvUseBg = null;
        }

        if (musicActivity.ivSoundIcon != null) {
            musicActivity.ivSoundIcon.setVisibility(View.GONE);
            musicActivity.ivSoundIcon = null;

        }

        if (musicActivity.currentModel != null) {
            musicActivity.currentModel.setAudioPlayPause(false);
            musicActivity.currentAdapter.currentPos = -1;
            musicActivity.currentAdapter.notifyDataSetChanged();

            if (musicActivity.handler != null) {
                musicActivity.handler.removeCallbacks(musicActivity.runnable);
            }

        }
    }

    /**
     * With a connection, this downloads the file at audioUrl in the background; without one, it
     * shows a centred toast and does nothing else.
     */
    public void cutForOnline(final String audioUrl, final int startTimeInt, final int endTimeInt) {
        Log.d("ONLINEEE ", audioUrl);
        if (isOnline()) {
            new DownloadFileFromURL().execute(audioUrl);
        } else {
            Toast toast = Toast.makeText(MusicActivity.this, "Please Turn On your Internet Connection..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Downloads one URL into StaticData.audioDir with its own progress dialog. The saved path is
     * passed to onPostExecute through the savedPath field, not the task result.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String savedPath;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            progressDialog = new ProgressDialog(MusicActivity.this, R.style.progress_dialog);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                // The file name is the text after the last '/', so ".../songs/track.mp3" is saved
                // as "track.mp3" and replaces any existing file of that name.
                String fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
                Log.e("PATTTTTT 1 ", fileName);
                OutputStream output = new FileOutputStream(StaticData.audioDir + File.separator + fileName);
                // savedPath is set only after the output file opens, and any failure sets it back
                // to null.
                savedPath = StaticData.audioDir + File.separator + fileName;
                byte data[] = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("ex", e.toString());
                savedPath = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (savedPath == null) {
                Toast.makeText(MusicActivity.this, "The song could not be downloaded..", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("PATTTTTT",savedPath);
            sendAudioToUnity(savedPath);
        }

    }

    /**
     * Its constructor runs on the thread that creates it, which is onCreate on the main thread, so
     * the shared dialog appears before the scan starts. The scan runs in doInBackground, and
     * onPostExecute dismisses the dialog and builds the local tabs back on the main thread.
     */
    private class GetAudio extends AsyncTask<Void, Void, Void> {

        private GetAudio() {
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            //For fetch audio from device.
            getAudioFromDevice();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            //For cancel progress dialog and initialize view pager
            progressDialog.dismiss();
            setLocalViewPager();
        }
    }

}
