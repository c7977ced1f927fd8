/*
 * Lets the user crop each photo passed in through the "photo_id_list" extra to the Constant crop
 * ratio. Each crop is saved as a JPEG in a hidden folder, and once every photo is saved
 * UnityPlayerActivity starts with all saved paths. Photos are copied into Constant.selectedList
 * and walked with the 1-based currentIndex. Manual crop saves one photo per press. Auto crop saves
 * the current photo and then, from each media scan callback, loads the next one and saves it
 * without input. Both modes share isCropRunning, the three button enable states and
 * Constant.selectedList_process, whose order matches crop order.
 */
package video.status.maker.music.video.master.crop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.DefaultCompany.PhotoVideoLib.UnityPlayerActivity;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import video.status.maker.music.video.master.R;

public class CropActivity extends AppCompatActivity {


    public ImageCropView imageCropView;
    private Context mContext;
    public SeekBar progressbar;
    public TextView txtProgress;
    public LinearLayout llManual;
    public LinearLayout llAll;
    /**
     * 1-based position of the shown photo, which is selectedList.get(currentIndex - 1). It rises
     * by one per finished scan and stops at totalImages.
     */
    public int currentIndex = 1;
    /**
     * Crop height taken from Constant.cheight. It is passed together with width as the aspect
     * ratio.
     */
    private int hight = 0;
    private LinearLayout lin_Back;
    /**
     * Shared by the crop, auto crop and restore buttons, so a press on any one blocks all three
     * for 2000 ms.
     */
    public long mLastClickTime = 0;
    /**
     * Number of photos from the intent. It is also the seek bar maximum and the end point for
     * currentIndex.
     */
    public int totalImages = 0;
    private int width = 0;
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout relativeTop;
    /**
     * Shown when auto crop starts. Its touch listener returns true for every event, so touches on
     * this layer stop there.
     */
    FrameLayout cropLayer;
    /**
     * True from the start of a save until its scan callback finishes or the save fails. While it
     * is set, crop, auto crop and back presses are ignored. In auto crop it stays true across the
     * whole chain of photos.
     */
    public boolean isCropRunning;
    /**
     * Private "image" preferences. They are used only to store the first saved path under
     * "image1".
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Both theme values are read from the intent and handed on unchanged to UnityPlayerActivity as
     * "transitionThemeName" and "themeType".
     */
    String themeName;
    String themeType;
    LinearLayout crop_btn;
    LinearLayout autocrop;
    LinearLayout restore_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        mContext=this;

        sharedPreferences = getSharedPreferences("image", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        imageCropView = findViewById(R.id.image);
        llManual=findViewById(R.id.llManual);
        llAll=findViewById(R.id.llAll);
        txtProgress=findViewById(R.id.progressText);
        progressbar=findViewById(R.id.seekBar);
        // The progress panel starts hidden. Auto crop swaps it in for the manual controls.
        llAll.setVisibility(View.GONE);
        lin_Back=findViewById(R.id.lin_Back);

        crop_btn=findViewById(R.id.crop_btn);
        autocrop=findViewById(R.id.autocrop);
        restore_btn=findViewById(R.id.restore_btn);
        cropLayer=findViewById(R.id.cropLayer);

        isCropRunning=false;


        try {
            // Removes crop output from earlier runs. getHideOutputPath recreates the folder on
            // each later save.
            FileUtils.deleteDirectory(new File(getHideOutputPath(this)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        getIntent();
        // With the Constant defaults of 1080x1920, setAspectRatio gets a 9:16 frame.
        width = Constant.cwidth;
        hight = Constant.cheight;


        // Both lists are static, so they are cleared here to drop paths left from an earlier
        // visit. The "photo_id_list" extra must be present for addAll to succeed.
        Constant.selectedList_process.clear();
        Constant.selectedList.clear();
        Constant.selectedList.addAll(getIntent().getStringArrayListExtra("photo_id_list"));
        // Fixed for the life of this screen. It sets the seek bar range, e.g. 5 photos give a
        // maximum of 5.
        totalImages=Constant.selectedList.size();
        progressbar.setMax(totalImages);

        Intent intent = getIntent();
        themeName = intent.getStringExtra("themeName");
         themeType = intent.getStringExtra("themeType");


        cropLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Shows the first photo. The list must hold at least one path, or get(0) throws.
        imageCropView.setImageFilePath(Constant.selectedList.get(0));
        imageCropView.setAspectRatio(width, hight);


        // Saves the current photo's crop. If the view is still changing scale, the press is
        // dropped silently, though mLastClickTime is already updated. Buttons stay disabled until
        // the save fails or returns.
        crop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent rapid clicks, and a second save while the last one's scan is pending
                if (isCropRunning || SystemClock.elapsedRealtime() - mLastClickTime < 2000L) return;
                mLastClickTime = SystemClock.elapsedRealtime();

                // Check if crop operation is in progress
                if (!imageCropView.isChangingScale()) {
                    // Disable buttons to prevent multiple clicks
                    crop_btn.setEnabled(false);
                    restore_btn.setEnabled(false);
                    autocrop.setEnabled(false);

                    // Get the cropped image
                    Bitmap bitmap = imageCropView.getCroppedImage();
                    if (bitmap != null) {
                        // Set once a save starts, so back is ignored from here on. The scan
                        // callback or a failed save clears it.
                        isCropRunning = true;
                        // currentIndex is 1-based. With 3 photos and currentIndex 2, this saves
                        // the crop of the photo at selectedList index 1.
                        bitmapConvertToFile(bitmap, Constant.selectedList.get(currentIndex - 1));
                    } else {
                        // Show error to the user
                        Toast.makeText(CropActivity.this, "Failed to crop image", Toast.LENGTH_SHORT).show();
                        crop_btn.setEnabled(true);
                        restore_btn.setEnabled(true);
                        autocrop.setEnabled(true);
                    }
                }
            }
        });

        // Switches the screen to progress mode and shows "currentIndex/totalImages", then starts
        // the chain by saving the current crop. Nothing in this class switches back to the manual
        // controls. If two photos were already cropped by hand out of 4, progress starts at "3/4".
        autocrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent rapid clicks, and a second save while the last one's scan is pending
                if (isCropRunning || SystemClock.elapsedRealtime() - mLastClickTime < 2000L) return;
                mLastClickTime = SystemClock.elapsedRealtime();

                // Hide manual controls and show the progress UI for autocrop
                crop_btn.setVisibility(View.VISIBLE);
                cropLayer.setVisibility(View.VISIBLE);
                llManual.setVisibility(View.GONE);
                llAll.setVisibility(View.VISIBLE);
                txtProgress.setText(currentIndex + "/" + totalImages);
                progressbar.setProgress(currentIndex);

                // Only crop when the view is not changing scale
                if (!imageCropView.isChangingScale()) {
                    // Disable buttons to prevent multiple clicks
                    crop_btn.setEnabled(false);
                    autocrop.setEnabled(false);
                    restore_btn.setEnabled(false);

                    // Get the cropped image
                    Bitmap bitmap = imageCropView.getCroppedImage();
                    if (bitmap != null) {
                        isCropRunning = true;
                        // Only this first photo is saved from the click. Each later photo is saved
                        // from the scan callback inside bitmapConvertToFileAuto.
                        bitmapConvertToFileAuto(bitmap, Constant.selectedList.get(currentIndex - 1));
                    } else {
                        // Show error to the user
                        Toast.makeText(CropActivity.this, "Failed to crop image", Toast.LENGTH_SHORT).show();
                        crop_btn.setEnabled(true);
                        restore_btn.setEnabled(true);
                        autocrop.setEnabled(true);
                    }
                }
            }
        });

        // Undoes zoom and pan on the crop view. It has no isCropRunning check, but during a save
        // it is disabled along with the others.
        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                imageCropView.resetDisplay();

            }
        });

        // Routes through onBackPressed so the isCropRunning rule applies to this button too.
        lin_Back.setOnClickListener (new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                onBackPressed();
            }
        });


    }

    /**
     * Builds the ".movie_temp" path under the external storage root and creates the folder and its
     * parents if absent. The path is returned without a trailing separator, so callers add
     * File.separator before a file name.
     */
    public static String getHideOutputPath(Context ctx) {
        String path = Environment.getExternalStorageDirectory() + File.separator + ".movie_temp";
        File file = new File(path);
        file.mkdirs();
        if (!file.exists()) {
            file.mkdir();
        }
        return path;

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new file, records its path and asks the media
     * scanner to scan it. Moving to the next photo happens in the scan callback, not on return. On
     * a normal return the buttons are enabled at once, but crop and auto crop presses still stop
     * at isCropRunning until the callback clears it.
     */
    public File bitmapConvertToFile(Bitmap croppedBitmap, String imagePath) {
        File imageFile = null;
        try {
            String dirPath = getHideOutputPath(this);
            // The name is "image" plus the current epoch milliseconds plus ".jpg". The 2000 ms
            // click guard keeps manual saves in different milliseconds.
            String fileName = "image" + System.currentTimeMillis() + ".jpg";
            // The path is recorded before the file is opened. A failed open or compress takes
            // the entry out of the list again.
            Constant.selectedList_process.add(dirPath + File.separator + fileName);
            imageFile = new File(dirPath + File.separator + fileName);
            FileOutputStream tmpOut = null;
            try {
                // If the file can't be opened, the path is taken back out, the buttons and flag
                // are reset, and the File is returned even though nothing was written.
                tmpOut = new FileOutputStream(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
                Constant.selectedList_process.remove(dirPath + File.separator + fileName);
                crop_btn.setEnabled(true);
                restore_btn.setEnabled(true);
                autocrop.setEnabled(true);
                isCropRunning = false;
                return imageFile;
            }

            try {
                // compress writes the whole JPEG into tmpOut before scanFile is called.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
                // The scan runs asynchronously and its callback may arrive off the main thread.
                // This is why the work below goes through runOnUiThread before it touches views
                // and fields.
                MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With 3 photos, a save at currentIndex 1 moves to 2 and loads
                                // selectedList.get(1). The save at 3 takes the else branch.
                                if (currentIndex < totalImages) {
                                    currentIndex = currentIndex + 1;
                                    imageCropView.setImageFilePath(Constant.selectedList.get(currentIndex - 1));
                                    imageCropView.resetDisplay();

                                    crop_btn.setEnabled(true);
                                    restore_btn.setEnabled(true);
                                    autocrop.setEnabled(true);

                                } else {

                                    // After the last photo, commit writes the first saved path
                                    // synchronously. All saved paths then go to
                                    // UnityPlayerActivity in crop order. This activity is not
                                    // finished here.
                                    editor.putString("image1", Constant.selectedList_process.get(0));
                                    editor.commit();

                                    Intent intent = new Intent(CropActivity.this, UnityPlayerActivity.class);
                                    Bundle extras = new Bundle();
                                    // The array is sized to the list, so toArray fills it in place
                                    // instead of allocating a new one.
                                    String[] selectedImages = new String[Constant.selectedList_process.size()];
                                    selectedImages = Constant.selectedList_process.toArray(selectedImages);
                                    extras.putStringArray("selectedImages", selectedImages);
                                    extras.putString("transitionThemeName", themeName);
                                    extras.putString("themeType", themeType);
                                    // selectedImages[0] exists because this crop's path was added before
                                    // the write.
                                    Log.d("uuuuuu", selectedImages[0]);

                                    intent.putExtras(extras);
                                    startActivity(intent);

                                }

                                // Cleared in both branches, which lets crop, auto crop and back
                                // work again.
                                isCropRunning=false;

                            }
                        });
                    }
                });


            } catch (Exception e) {

                // A failed compress or scan request removes the recorded path, clears the flag,
                // closes the stream and re-enables the buttons. The File is still returned.
                e.printStackTrace();
                Constant.selectedList_process.remove(dirPath + File.separator + fileName);
                isCropRunning = false;
                tmpOut.flush();
                tmpOut.close();
                crop_btn.setEnabled(true);
                restore_btn.setEnabled(true);
                autocrop.setEnabled(true);
                return imageFile;
            }
            try {
                tmpOut.flush();
                tmpOut.close();
            } catch (Exception e) {
                // A failed close still returns the file
            }
        } catch (Throwable th) {
            // Any other throwable returns null, unlike the inner failures, which return the File.
            th.printStackTrace();
            crop_btn.setEnabled(true);
            restore_btn.setEnabled(true);
            autocrop.setEnabled(true);
            isCropRunning = false;
            return null;
        }
        // These run right after the write, before the scan callback.
        crop_btn.setEnabled(true);
        restore_btn.setEnabled(true);
        autocrop.setEnabled(true);
        return imageFile;
    }


    /**
     * Does the same save as bitmapConvertToFile. For a photo that isn't the last, its scan
     * callback updates the progress, loads the next photo and calls this method again, so one call
     * chains through every remaining photo. Unlike the manual version, a normal return leaves the
     * buttons disabled, which keeps them off for the whole chain.
     */
    public File bitmapConvertToFileAuto(Bitmap croppedBitmap, String imagePath){
        File imageFile = null;
        try {
            String dirPath = getHideOutputPath(this);
            String fileName = "image" + System.currentTimeMillis() + ".jpg";
            Constant.selectedList_process.add(dirPath+File.separator+ fileName);
            imageFile = new File(dirPath+File.separator+ fileName);
            FileOutputStream tmpOut = null;
            try {
                tmpOut = new FileOutputStream(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
                Constant.selectedList_process.remove(dirPath+File.separator+ fileName);
                crop_btn.setEnabled(true);
                restore_btn.setEnabled(true);
                autocrop.setEnabled(true);
                isCropRunning = false;
                return imageFile;
            }

            try {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
                MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress reads as the new index, e.g. "2/3" after the first of
                                // three photos is saved.
                                if (currentIndex < totalImages) {
                                    currentIndex = currentIndex + 1;
                                    txtProgress.setText(currentIndex + "/" + totalImages);
                                    progressbar.setProgress(currentIndex);
                                    imageCropView.setImageFilePath(Constant.selectedList.get(currentIndex-1));
                                    imageCropView.resetDisplay();

                                    // The first check runs 1000 ms after the new photo is loaded.
                                    // While the scale is still changing, it re-checks every 100
                                    // ms. If the view settles at 1250 ms, the checks at 1000, 1100
                                    // and 1200 reschedule, and the one at 1300 crops.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // While the view still changes scale, check again shortly
                                            // without blocking the main thread
                                            if (imageCropView.isChangingScale()) {
                                                new Handler().postDelayed(this, 100);
                                                return;
                                            }
                                            // Once the crop operation is complete, proceed to bitmapConvertToFileAuto
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Wait for the current crop operation to complete
                                                    if (!imageCropView.isChangingScale()) {
                                                        // Get the cropped image and save it
                                                        Bitmap bitmap = imageCropView.getCroppedImage();
                                                        if (bitmap != null) {
                                                            bitmapConvertToFileAuto(bitmap, Constant.selectedList.get(currentIndex - 1));
                                                        }else {
                                                            // Show error to the user
                                                            Toast.makeText(CropActivity.this, "Failed to crop image", Toast.LENGTH_SHORT).show();
                                                            // A null crop ends the chain. The buttons come back
                                                            // and the flag is cleared, but the progress panel
                                                            // stays shown.
                                                            crop_btn.setEnabled(true);
                                                            restore_btn.setEnabled(true);
                                                            autocrop.setEnabled(true);
                                                            isCropRunning = false;
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }, 1000);



                                } else {

                                    // The last photo gets the same handoff as in manual mode. In
                                    // an auto chain, this is the only place the flag is cleared
                                    // after success.
                                    editor.putString("image1", Constant.selectedList_process.get(0));
                                    editor.commit();

                                    // Start intent
                                    Intent intent = new Intent(CropActivity.this, UnityPlayerActivity.class);
                                    Bundle extras = new Bundle();
                                    String[] selectedImages = new String[Constant.selectedList_process.size()];
                                    selectedImages = Constant.selectedList_process.toArray(selectedImages);
                                    extras.putStringArray("selectedImages", selectedImages);
                                    extras.putString("transitionThemeName", themeName);
                                    extras.putString("themeType", themeType);
                                    Log.d("uuuuuu", selectedImages[0]);

                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    isCropRunning=false;

                                }

                            }
                        });
                    }
                });


            } catch (Exception e) {

                // A failure here stops the chain. The remaining photos are left for the user, with
                // the buttons enabled again.
                e.printStackTrace();
                Constant.selectedList_process.remove(dirPath+File.separator+ fileName);
                isCropRunning = false;
                tmpOut.flush();
                tmpOut.close();
                crop_btn.setEnabled(true);
                restore_btn.setEnabled(true);
                autocrop.setEnabled(true);
                return imageFile;
            }
            try {
                tmpOut.flush();
                tmpOut.close();
            } catch (Exception e) {
                // A failed close still returns the file
            }
        } catch (Throwable th) {
            // Returns null and resets the buttons and flag, which ends the chain.
            th.printStackTrace();
            crop_btn.setEnabled(true);
            restore_btn.setEnabled(true);
            autocrop.setEnabled(true);
            isCropRunning = false;
            return null;
        }
        return imageFile;

    }


    /**
     * Replaces the default back behaviour entirely. While a save or auto chain is running, back
     * does nothing; otherwise it just finishes this screen.
     */
    @Override
    public void onBackPressed() {

        if(!isCropRunning) {
            finish();
        }
    }


}
