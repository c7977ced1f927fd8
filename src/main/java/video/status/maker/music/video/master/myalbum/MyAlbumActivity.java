/*
 * Lists the saved videos, newest first, and lets the user play, share or delete them, one at a
 * time or in a multi-select mode. onCreate adds a banner ad, scans the video directory into
 * lstVideos and hands that same list to MyAlbumAdapter, so removals here show once the adapter is
 * notified. The adapter reports taps through ClickOfVideo. A long press sets the static
 * isLongClick flag, which both classes read to switch between normal and selection mode, and
 * lstSelectedVideos collects the chosen items. disableLongClick is the only place the flag is
 * cleared; it runs after a bulk delete, on resume and on back.
 */
package video.status.maker.music.video.master.myalbum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import video.status.maker.music.video.master.FlameApps.TheFlameApps_Const;
import video.status.maker.music.video.master.MainActivity;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.music.offline.CustomRecyclerView;
import video.status.maker.music.video.master.music.offline.StaticData;
import video.status.maker.music.video.master.share.ShareActivity;

public class MyAlbumActivity extends AppCompatActivity implements ClickOfVideo {
    RelativeLayout layout;
    CustomRecyclerView rvSavedWork;
    MyAlbumAdapter myAlbumAdapter;
    LinearLayout llEmptyViewMain;
    LinearLayout lin_Back;
    LinearLayout tvCreate;
    ImageView ivDelete;
    /**
     * Shared with MyAlbumAdapter, which sets it on a long press and reads it on every bind; being
     * static it outlives this activity instance until disableLongClick resets it.
     */
    public static boolean isLongClick = false;
    /**
     * Holds the same objects taken from lstVideos, so remove and removeAll can match them back
     * against that list.
     */
    ArrayList<VideoModel> lstSelectedVideos = new ArrayList<>();
    /**
     * Passed by reference to the adapter, so it is the adapter's data too; each change to it is
     * followed by a notify call on the adapter.
     */
    ArrayList<VideoModel> lstVideos = new ArrayList<>();
    SharedPreferences spref;
/**
 * Read from preferences; 0 means a plain ad request, and any other value adds the non-personalized
 * extras.
 */
int ads_const;
    /**
     * The "npa" extra set to "1" is the Mobile Ads convention for requesting non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Banner width in density-independent pixels: a 1080-pixel-wide screen at density 2.75
        // gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);

        // A missing key defaults to 0, which takes the personalized branch below.
        spref = this.getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);

        layout=findViewById(R.id.adView);
        // When ads are switched off no ad view is added and the layout stays empty.
        if(TheFlameApps_Const.isActive_adMob)
        {
            if(ads_const==0)
            {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            else
            {


                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())

                        .build();
                adView.loadAd(adRequest);

            }
        }


        tvCreate = findViewById(R.id.tvCreate);
        rvSavedWork = findViewById(R.id.rvSavedWork);
        llEmptyViewMain = findViewById(R.id.llEmptyViewMain);
        lin_Back = findViewById(R.id.lin_Back);
        ivDelete = findViewById(R.id.ivDelete);

        lin_Back.setOnClickListener(v -> onBackPressed());
        tvCreate.setOnClickListener(v -> onBackPressed());
        ivDelete.setOnClickListener(v -> deleteVideos());

        // The list must be filled before setAdapter, which reads lstVideos to decide whether the
        // create button shows.
        getListOfVideos();
        setAdapter();
    }

    private void setAdapter() {
        rvSavedWork.setEmptyView(llEmptyViewMain);
        rvSavedWork.setEmptyData("No Videos Found", "", R.drawable.img_no_videos, false);
        rvSavedWork.changeTextColor(getResources().getColor(R.color.white));
        myAlbumAdapter = new MyAlbumAdapter(this, this);
        myAlbumAdapter.updateVideoList(lstVideos);
        rvSavedWork.setAdapter(myAlbumAdapter);
        // tvCreate shows only for an empty album; INVISIBLE rather than GONE keeps its space in
        // the layout.
        if (lstVideos.isEmpty()) {
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bulk delete of lstSelectedVideos after confirmation: each file still on storage is deleted,
     * the same items leave lstVideos, and disableLongClick then clears the selection, leaves
     * selection mode and notifies the adapter.
     */
    public void deleteVideos() {
        dialogDelete(this, getString(R.string.delete), getString(R.string.delete_msg_multiple),
                getString(R.string.yes_delete), getString(R.string.no), v -> {
                    for (int i = 0; i < lstSelectedVideos.size(); i++) {
                        File file = new File(lstSelectedVideos.get(i).getVideoPath());
                        if (file.exists())
                            file.delete();
                    }
                    lstVideos.removeAll(lstSelectedVideos);
                    disableLongClick();
                });
    }

    /**
     * Static so any context can reuse it. No only dismisses the dialog; Yes dismisses first and
     * then runs the callback, passing the Yes view as its argument.
     */
    public static void dialogDelete(Context c, String title, String msg, String btnPositiveText, String btnNegativeText, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.dialog_deletenew);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        LinearLayout tvYes = dialog.findViewById(R.id.tvYes);
        LinearLayout tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        dialog.show();
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onClickListener.onClick(tvYes);
            }
        });
    }

    /**
     * Rebuilds lstVideos from the video directory. createDir makes sure the directory exists;
     * listFiles returns null when the path is not a readable directory, which leaves the list
     * empty. Files are sorted before filtering, so the kept videos come out newest first, and
     * every item starts unselected.
     */
    private void getListOfVideos() {
        createDir();
        lstVideos.clear();
        File videosDir = new File(StaticData.videoDir);
        if (videosDir.exists() && videosDir.listFiles() != null) {
            File[] files = videosDir.listFiles();
            sortedFile(files);
            for (File file : files) {
                if (file.exists() && isVideoFile(file.getPath())) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoPath(file.getPath());
                    videoModel.setSelected(false);
                    lstVideos.add(videoModel);
                }
            }
        }
    }

    /**
     * Creates each app directory that is missing; mkdirs also creates absent parents, and its
     * result is ignored.
     */
    public static void createDir() {
        File fileApp = new File(StaticData.mainAppDir);
        if (!fileApp.exists()) {
            fileApp.mkdirs();
        }
        File fileTemp = new File(StaticData.tempAppDir);
        if (!fileTemp.exists()) {
            fileTemp.mkdirs();
        }
        File fileVideo = new File(StaticData.videoDir);
        if (!fileVideo.exists()) {
            fileVideo.mkdirs();
        }
        File fileAudio = new File(StaticData.audioDir);
        if (!fileAudio.exists()) {
            fileAudio.mkdirs();
        }
    }

    /**
     * Sorts in place, newest first: with o1 modified at 200 and o2 at 100, Long.compare(100, 200)
     * is negative, so o1 comes first; equal times compare as 0.
     */
    public static void sortedFile(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long n1 = o1.lastModified();
                long n2 = o2.lastModified();
                return Long.compare(n2, n1);
            }
        });
    }

    public static void setWindowDimensions(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int mScreenWidth = size.x;
            int mScreenHeigh = size.y;
        }
    }

    /**
     * Guesses a MIME type from the file name alone, without opening the file; it must start with
     * "video", so a name guessed as video/mp4 passes, while audio/mpeg or an unknown extension
     * (null) fails.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("video") == 0;
    }

    /**
     * pos is captured when the row is tapped and read again only when Yes is pressed; the item is
     * removed by index after its file is deleted, then the create button and the adapter are
     * refreshed here because selection mode is not involved.
     */
    @Override
    public void onDeleteClick(int pos) {
        dialogDelete(this, getString(R.string.delete), getString(R.string.delete_msg_multiple),
                getString(R.string.yes_delete), getString(R.string.no), v -> {
                    File file = new File(lstVideos.get(pos).getVideoPath());
                    if (file.exists())
                        file.delete();
                    lstVideos.remove(pos);
                    if (lstVideos.isEmpty()) {
                        tvCreate.setVisibility(View.VISIBLE);
                    } else {
                        tvCreate.setVisibility(View.INVISIBLE);
                    }
                    myAlbumAdapter.notifyDataSetChanged();
                });
    }

    /**
     * Starts a fresh selection holding only the long-pressed item and shows the bulk delete icon;
     * the adapter has already set isLongClick and the item's selected flag.
     */
    @Override
    public void onLongClick(int pos) {
        lstSelectedVideos.clear();
        lstSelectedVideos.add(lstVideos.get(pos));
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShare(int pos) {
        shareFile(this, new File(lstVideos.get(pos).getVideoPath()));
    }

    @Override
    public void onVideoClick(int pos) {
        startActivity(new Intent(this, ShareActivity.class).putExtra("videoPath", lstVideos.get(pos).getVideoPath())
                .putExtra("videos", true));
    }

    /**
     * Called after the adapter has flipped the item's selected flag, with isAdd as the new state.
     * Removing the last selected item leaves selection mode, and the final notify redraws every
     * row.
     */
    @Override
    public void onVideoClickLong(int pos, boolean isAdd) {
        if (isAdd) {
            lstSelectedVideos.add(lstVideos.get(pos));
            if (lstSelectedVideos.size() == 0) {
                disableLongClick();
            }
        } else {
            lstSelectedVideos.remove(lstVideos.get(pos));
            if (lstSelectedVideos.size() == 0) {
                disableLongClick();
            }
        }
        myAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing outside selection mode, so repeated calls such as the one from onResume cost
     * nothing. Otherwise it clears both the selection list and every item's flag before resetting
     * isLongClick, because the adapter draws each row from that flag and the item's selected
     * state.
     */
    public void disableLongClick() {
        if (isLongClick) {
            lstSelectedVideos.clear();
            for (VideoModel videoModel : lstVideos) {
                videoModel.setSelected(false);
            }
            isLongClick = false;
            ivDelete.setVisibility(View.GONE);
            myAlbumAdapter.notifyDataSetChanged();
            if (lstVideos.isEmpty()) {
                tvCreate.setVisibility(View.VISIBLE);
            } else {
                tvCreate.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from playback or sharing always lands in normal mode with nothing selected.
        disableLongClick();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode; a second press leaves the screen.
        if (isLongClick) {
            disableLongClick();
        } else {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task instead
            // of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public static void shareFile(Context c, File file) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Uri uri;
        uri = ShareActivity.getUriFromFile(file, c);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        // The receiving app needs this flag to read the content URI passed in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Promotional text sent with the file, ending with this app's store listing address built
        // from its package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Create status videos with Music using Photo Video Maker." +
                "" + "\n\n" + "" + "https://play.google.com/store/apps/details?id=" + c.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        c.startActivity(shareIntent);
    }
}
