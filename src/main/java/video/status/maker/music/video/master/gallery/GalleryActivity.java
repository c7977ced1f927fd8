/*
 * Lets the user pick photos from the device's MediaStore images for a theme, then passes their
 * file paths to CropActivity. onCreate loads a banner ad, reads the theme extras and builds
 * albumList: one Album per image bucket, plus a final entry whose gridItems are the folder cells.
 * Tapping a folder swaps the adapter to that album's image cells, and tapping an image appends it
 * to the footer strip and to two parallel selection lists. The Next button checks the count, hands
 * id and orientation arrays to galleryListener, and copyFileImage resolves the ids to paths and
 * starts the crop screen.
 */
package video.status.maker.music.video.master.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.status.maker.music.video.master.FlameApps.TheFlameApps_Const;
import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.crop.CropActivity;
import video.status.maker.music.video.master.music.offline.StaticData;

/**
 * Serves as its own grid item listener and Next-button click listener, and also handles the delete
 * icon inside each footer item.
 */
public class GalleryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "GalleryActivity";
    /**
     * Selection cap for every theme type other than "status".
     */
    public final static int COLLAGE_IMAGE_LIMIT = 10;
    /**
     * Selection cap when the theme type is "status".
     */
    public final static int COLLAGE_IMAGE_LIMIT_STATUS = 1;
    private Activity activity;
    private Context context;
    private GalleryAdapter adapter;

    /**
     * True while the grid shows folder cells; onItemClick uses it to decide whether a tap opens an
     * album or selects an image.
     */
    private boolean isOnBucket;
    /**
     * Index into albumList of the album whose images are on screen, set when a folder is opened.
     */
    private int selectedAlbumIndex;
    private List<Album> albumList;
    private GridView gridView;

    /**
     * Ids of picked images in tap order; index i matches footer child i and
     * selectedImageOrientationList entry i, which lets a delete remove the same index from all
     * three.
     */
    private List<Long> selectedImageIdList;
    private List<Integer> selectedImageOrientationList;

    private LinearLayout footer;

    private TextView buttonFooterCounter;
    /**
     * When true, one image tap finishes the selection at once; initSelection and onBackPressed
     * both reset it to false.
     */
    private boolean collageSingleMode;

    private GalleryListener galleryListener;
    private boolean doubleBackToExitPressedOnce = false;
    public boolean isScrapBook;
    /**
     * Ids handed over by the listener, read by copyFileImage.
     */
    private long[] idImageGalleries;
    LinearLayout lin_back,lin_next;
    SharedPreferences spref;
    int ads_const;
    RelativeLayout layout;
    TextView txt_gall_title;

    String themeType,themeName;
    /**
     * Shown as the denominator of the footer counter, e.g. "3/10"; it is set to 1 or 10 in
     * onCreate.
     */
    int limitSelectImg=1;

    /**
     * Extras bundle for the AdMob adapter; "npa" set to "1" asks AdMob for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner, e.g. 1080 px at density 2.75 gives 392
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Sets up the ad, the theme limits and the footer, then builds albumList before
     * setGridAdapter, which reads albumList's last entry. The listener is set last, since it is
     * first used when Next is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
        // A stored value of 0 gives a default ad request; any other value adds the
        // non-personalized extras.
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);
        if(TheFlameApps_Const.isActive_adMob){

            if(ads_const==0){
                AdView adView;
                adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
            else{
                AdView mAdView;
                mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(TheFlameApps_Const.BANNER_AD_PUB_ID);
                layout.addView(mAdView);

                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                mAdView.loadAd(adRequest);
            }

        }

        context = this;
        activity = this;
        createDir();
        footer = findViewById(R.id.selected_image_linear);
        buttonFooterCounter = findViewById(R.id.txtcount);
        lin_back = findViewById(R.id.lin_Back);
        lin_next = findViewById(R.id.linnext);

        themeName=getIntent().getStringExtra("theme_name");
        themeType=getIntent().getStringExtra("theme_type");

        // A "status" theme allows one image and any other type allows ten, so the counter starts
        // as "0/1" or "0/10".
        if (themeType.equals("status")) {
             limitSelectImg=COLLAGE_IMAGE_LIMIT_STATUS;

        } else {
            limitSelectImg=COLLAGE_IMAGE_LIMIT;
        }

        buttonFooterCounter.setText("0"+"/"+limitSelectImg);


        lin_next.setOnClickListener(this);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts on the folder grid with empty selection lists.
        initSelection();
        logGalleryFolders();
        setGridAdapter();
        setGalleryListener(createGalleryListener());


    }

    /**
     * Resets the mode flags and replaces both selection lists with empty ones, so earlier picks
     * are dropped.
     */
    public void initSelection()
    {
        isOnBucket = true;
        isScrapBook = false;
        collageSingleMode = false;

        selectedImageIdList = new ArrayList<Long>();
        selectedImageOrientationList = new ArrayList<Integer>();
    }

    /**
     * Scans all images newest first (DATE_MODIFIED descending) and groups them by BUCKET_ID into
     * albumList. bucketIdLogList holds bucket ids in the same order as albumList, so indexOf on a
     * seen id finds that bucket's Album. Each album's thumbnail is its first row, which is its
     * newest image. Both branches return true; with no rows, albumList ends up holding only the
     * final entry, with an empty folder list.
     */
    private boolean logGalleryFolders() {
        albumList = new ArrayList<Album>();
        List<Integer> bucketIdLogList = new ArrayList<Integer>();
        Album album;
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION}, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            int iBucketName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int iBucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int iId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int iOrientation = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            do {
                album = new Album();

                album.ID = cursor.getInt(iBucketId);
                // Bucket seen before: the new Album is dropped and the image is appended to the
                // existing one.
                if (bucketIdLogList.contains(album.ID)) {
                    album = albumList.get(bucketIdLogList.indexOf(album.ID));
                    album.imageIdList.add(cursor.getLong(iId));
                    album.orientationList.add(cursor.getInt(iOrientation));
                }
                else {
                    String bucketName = cursor.getString(iBucketName);
                    bucketIdLogList.add(album.ID);
                    album.name = bucketName;
                    album.imageIdForThumb = cursor.getLong(iId);
                    album.imageIdList.add(album.imageIdForThumb);

                    albumList.add(album);

                    album.orientationList.add(cursor.getInt(iOrientation));
                }
            } while (cursor.moveToNext());
            cursor.close();

            // Folder cells pass the album name and its image count as text, true, the thumbnail id
            // and the thumbnail's orientation; with three images the count text is "3".
            List<GridViewItem> adapterItems = new ArrayList<GridViewItem>();
            for (int i = 0; i < albumList.size(); i++) {
                adapterItems.add(new GridViewItem(activity, albumList.get(i).name, String.valueOf(albumList.get(i).imageIdList.size()), true, albumList.get(i).imageIdForThumb, albumList.get(i).orientationList.get(0)));
            }
            // An extra Album with no images is appended to hold the folder cells, so the real
            // albums fill indexes 0 to size-2 and the folder grid is always the last entry.
            albumList.add(new Album());
            albumList.get(albumList.size() - 1).gridItems = adapterItems;
            // The loop stops before the appended entry, which has no images of its own.
            for (int i = 0; i < albumList.size() - 1; i++) {
                albumList.get(i).gridItems = createGridItemsOnClick(i);
            }

            return true;
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            List<GridViewItem> adapterItems = new ArrayList<GridViewItem>();
            for (int i = 0; i < albumList.size(); i++) {
                adapterItems.add(new GridViewItem(activity, albumList.get(i).name, String.valueOf(albumList.get(i).imageIdList.size()), true, albumList.get(i).imageIdForThumb, albumList.get(i).orientationList.get(0)));
            }
            albumList.add(new Album());
            albumList.get(albumList.size() - 1).gridItems = adapterItems;
            for (int i = 0; i < albumList.size() - 1; i++) {
                albumList.get(i).gridItems = createGridItemsOnClick(i);
            }
            return true;
        }
    }

    /**
     * Builds one image cell per photo in the album, in the same order as imageIdList, so a grid
     * position in an open album is also the index into imageIdList and orientationList.
     */
    private List<GridViewItem> createGridItemsOnClick(int position) {
        List<GridViewItem> result = new ArrayList<GridViewItem>();
        Album album = albumList.get(position);
        List<Long> imageIdList = album.imageIdList;
        List<Integer> orientationList = album.orientationList;
        for (int i = 0; i < imageIdList.size(); i++) {
            result.add(new GridViewItem(activity, "", "", false, imageIdList.get(i).longValue(), orientationList.get(i)));
        }

        return result;
    }

    /**
     * Shows the folder grid, the last albumList entry. onBackPressed calls this again to replace
     * the adapter after a rebuild.
     */
    private void setGridAdapter() {
        gridView = findViewById(R.id.gridView);
        adapter = new GalleryAdapter(context, albumList.get(albumList.size() - 1).gridItems, gridView);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }
    public void setGalleryListener(GalleryListener aGalleryListener) {
        galleryListener = aGalleryListener;
    }

    /**
     * Of the four callbacks, only the multi-image one has a body: it stores the ids and starts the
     * copy and crop step.
     */
    GalleryListener createGalleryListener() {
        return new GalleryListener() {

            @Override
            public void onGalleryOkSingleImage(long aImageId, int aOrientation, boolean aIsScrapBook) {
            }

            @Override
            public void onGalleryOkImageArray(long[] aImageIdList, int[] aOrientationList, boolean isScrapbook) {
                idImageGalleries = aImageIdList;
                copyFileImage();
            }

            @Override
            public void onGalleryOkImageArrayRemoveFragment(long[] aImageIdList, int[] aOrientationList, boolean isScrapbook) {
            }

            @Override
            public void onGalleryCancel() {
            }
        };
    }


    /**
     * Turns each picked id into a content URI by appending it to the external images URI, for
     * example id 42 gives ".../images/media/42", and asks FileUtil for its path. Ids with no path
     * are skipped, so the list sent to CropActivity may be shorter than the selection. Two
     * directories from FileUtil are passed to deleteFileInDir before the screen starts.
     */
    private void copyFileImage() {
        FileUtil.deleteFileInDir(FileUtil.getImageInput());
        String path = null;
        ArrayList<String> paths = new ArrayList<>();
        if (idImageGalleries != null && idImageGalleries.length > 0) {

            for (long id : idImageGalleries) {
                path = FileUtil.getRealPathFromURI(this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id)));
                if (path != null) {
                    Log.d(TAG, "----> path: " + path);
                    paths.add(path);
                }
            }
        }

        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        Intent next = new Intent(this, CropActivity.class);
        // The "photo_id_list" extra carries file path strings, not ids.
        next.putExtra("photo_id_list", paths);
        next.putExtra("themeName", themeName);
        next.putExtra("themeType", themeType);

        startActivity(next);
        Log.d(TAG, "----> path: " + paths.toString());

    }

    /**
     * Handles the Next button and the delete icons that onItemClick puts in footer items.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_delete:
                // The icon's parent is the footer item, and its index among footer children equals
                // its index in both selection lists.
                View thisItem = (View) v.getParent();
                int thisChildPosition = ((ViewGroup) thisItem.getParent()).indexOfChild(thisItem);
                footer.removeView(thisItem);
                // The counter is recomputed from the footer's child count after removal.
                buttonFooterCounter.setText(footer.getChildCount() + "/"+limitSelectImg);
                {
                    Long thisId = selectedImageIdList.remove(thisChildPosition);
                    selectedImageOrientationList.remove(thisChildPosition);
                    // Finds which album cell holds the removed image so its badge count can go
                    // down.
                    Point point = findItemById(thisId.longValue());
                    if (point != null) {
                        albumList.get(point.x).gridItems.get(point.y).selectedItemCount--;
                        int count = albumList.get(point.x).gridItems.get(point.y).selectedItemCount;
                        // The open grid is only refreshed when it shows that album (same list
                        // object) and the cell is on screen. The child index is relative to the
                        // first visible cell: cell 25 with first visible 20 is child 5.
                        if (albumList.get(point.x).gridItems == adapter.items) {
                            if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition()) {
                                if (gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()) != null) {
                                    TextView textViewSelectedItemCount = gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                    textViewSelectedItemCount.setText(String.valueOf(count));
                                    // At zero picks left the count badge is hidden.
                                    if (count <= 0 && textViewSelectedItemCount.getVisibility() == View.VISIBLE) {
                                        textViewSelectedItemCount.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.linnext:
                photosSelectFinished();
                break;
        }
    }
    /**
     * Copies the parallel selection lists into arrays and hands them to galleryListener, whose
     * callback goes on to copyFileImage and CropActivity.
     */
    void photosSelectFinished() {

        // A status theme needs at least one image; other themes need four or more
        // (selectedCount > 3). Fewer shows a toast and nothing is sent.
        int selectedCount = selectedImageIdList.size();

        if (themeType.equals("status")) {
            if (selectedCount > 0) {
            } else {
                Toast toast_error = Toast.makeText(context, getString(R.string.gallery_select_one_new), Toast.LENGTH_SHORT);
                toast_error.setGravity(Gravity.CENTER, 0, 0);
                toast_error.show();
                return;
            }
        } else {
            if (selectedCount > 3) {
            } else {
                Toast toast_error = Toast.makeText(context, getString(R.string.gallery_select_one), Toast.LENGTH_SHORT);
                toast_error.setGravity(Gravity.CENTER, 0, 0);
                toast_error.show();
                return;
            }
        }

        long[] idArray = new long[selectedCount];
        for (int i = 0; i < selectedCount; i++) {
            idArray[i] = selectedImageIdList.get(i);
        }

        int[] orientationArray = new int[selectedCount];
        for (int i = 0; i < selectedCount; i++) {
            orientationArray[i] = selectedImageOrientationList.get(i);
        }

        galleryListener.onGalleryOkImageArray(idArray, orientationArray, isScrapBook);
    }
    /**
     * The "status" and other branches differ only in the limit they check. A tap on a folder cell
     * opens that album; a tap on an image cell adds it to the footer and to both selection lists
     * and raises the cell's badge. Tapping the same image again adds it again, so its badge can go
     * above 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (themeType.equals("status")) {
            if (isOnBucket) {
                adapter.items = albumList.get(position).gridItems;
                adapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                isOnBucket = false;
                selectedAlbumIndex = position;
            } else {
                // At the limit a toast shows it and nothing is added; for "status" a second pick
                // is refused until the first is deleted.
                if (footer.getChildCount() >= COLLAGE_IMAGE_LIMIT_STATUS){
                    Toast toast_error = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), COLLAGE_IMAGE_LIMIT_STATUS), Toast.LENGTH_SHORT);
                    toast_error.setGravity(Gravity.CENTER, 0, 0);
                    toast_error.show();
                } else {
                    View viewSelect = LayoutInflater.from(context).inflate(R.layout.gallery_select_item, null);
                    ImageView imageViewDelete = viewSelect.findViewById(R.id.imageView_delete);
                    imageViewDelete.setOnClickListener(this);
                    ImageView imageView = viewSelect.findViewById(R.id.imageView);
                    // Works because image cells were built in imageIdList order, so position
                    // indexes the open album directly.
                    long wanted = albumList.get(selectedAlbumIndex).imageIdList.get(position);
                    selectedImageIdList.add(wanted);
                    selectedImageOrientationList.add(albumList.get(selectedAlbumIndex).orientationList.get(position));
                    imageView.setImageBitmap(GalleryUtility.getThumbnailBitmap(context, wanted, albumList.get(selectedAlbumIndex).orientationList.get(position)));
                    footer.addView(viewSelect);
                    buttonFooterCounter.setText(footer.getChildCount() + "/"+limitSelectImg);
                    adapter.items.get(position).selectedItemCount++;
                    TextView textViewSelectedItemCount = view.findViewById(R.id.textViewSelectedItemCount);
                    textViewSelectedItemCount.setText("" + adapter.items.get(position).selectedItemCount);
                    if (textViewSelectedItemCount.getVisibility() == View.INVISIBLE) {
                        textViewSelectedItemCount.setVisibility(View.VISIBLE);
                    }
                    if (collageSingleMode) {
                        photosSelectFinished();
                        collageSingleMode = false;
                    }
                }
            }
        } else{

            // Same flow as the "status" branch, capped at COLLAGE_IMAGE_LIMIT.
            if (isOnBucket) {
                adapter.items = albumList.get(position).gridItems;
                adapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                isOnBucket = false;
                selectedAlbumIndex = position;
            } else {
                if (footer.getChildCount() >= COLLAGE_IMAGE_LIMIT){
                    Toast toast_error = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), COLLAGE_IMAGE_LIMIT), Toast.LENGTH_SHORT);
                    toast_error.setGravity(Gravity.CENTER, 0, 0);
                    toast_error.show();
                } else {
                    View viewSelect = LayoutInflater.from(context).inflate(R.layout.gallery_select_item, null);
                    ImageView imageViewDelete = viewSelect.findViewById(R.id.imageView_delete);
                    imageViewDelete.setOnClickListener(this);
                    ImageView imageView = viewSelect.findViewById(R.id.imageView);
                    long wanted = albumList.get(selectedAlbumIndex).imageIdList.get(position);
                    selectedImageIdList.add(wanted);
                    selectedImageOrientationList.add(albumList.get(selectedAlbumIndex).orientationList.get(position));
                    imageView.setImageBitmap(GalleryUtility.getThumbnailBitmap(context, wanted, albumList.get(selectedAlbumIndex).orientationList.get(position)));
                    footer.addView(viewSelect);
                    buttonFooterCounter.setText(footer.getChildCount() + "/"+limitSelectImg);
                    adapter.items.get(position).selectedItemCount++;
                    TextView textViewSelectedItemCount = view.findViewById(R.id.textViewSelectedItemCount);
                    textViewSelectedItemCount.setText("" + adapter.items.get(position).selectedItemCount);
                    if (textViewSelectedItemCount.getVisibility() == View.INVISIBLE) {
                        textViewSelectedItemCount.setVisibility(View.VISIBLE);
                    }
                    if (collageSingleMode) {
                        photosSelectFinished();
                        collageSingleMode = false;
                    }
                }
            }
        }
    }

    /**
     * Searches every real album (the last folder entry is left out) and returns (album index, cell
     * position) for the first image cell whose id matches, or null. Image cells store the image's
     * own id in imageIdForThumb, and each id is put into a single bucket, so one match is enough.
     */
    Point findItemById(long id) {
        Point result = null;
        for (int i = 0; i < albumList.size() - 1; i++) {
            List<GridViewItem> items = albumList.get(i).gridItems;
            result = null;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).imageIdForThumb == id) {
                    result = new Point(i, j);
                    break;
                }
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The first press returns to the folder grid by rebuilding albumList and the adapter, and
        // the rebuilt items count the picks again. A second press within 1000 ms leaves the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        isOnBucket = true;
        isScrapBook = false;
        collageSingleMode = false;
        logGalleryFolders();
        // Each selected id adds 1, so an image picked twice gets a badge of 2.
        for (Long id : selectedImageIdList) {
            Point point = findItemById(id.longValue());
            if (point != null) {
                albumList.get(point.x).gridItems.get(point.y).selectedItemCount++;
            }
        }
        setGridAdapter();
        // Clears the flag after one second, so a later press counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }

    /**
     * Creates the four StaticData directories when they are absent; mkdirs also creates missing
     * parent directories.
     */
    public static void createDir() {
        File file = new File(StaticData.mainAppDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(StaticData.tempAppDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(StaticData.videoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(StaticData.audioDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
