/*
 * Home screen that sends each of its four buttons to a screen; two of them open GalleryActivity
 * with different theme extras. On create it registers a receiver that finishes the activity. If
 * storage access is missing, it also shows Permission_Fragment and asks for access. The fragment
 * is removed once every requested permission is granted, either from the result callback or on a
 * later resume. The receiver stays registered from onCreate until onDestroy.
 */
package video.status.maker.music.video.master;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import video.status.maker.music.video.master.FlameApps.ChangeConsent_Activity;
import video.status.maker.music.video.master.FlameApps.ExitActivity;
import video.status.maker.music.video.master.FlameApps.Permission_Fragment;
import video.status.maker.music.video.master.gallery.GalleryActivity;
import video.status.maker.music.video.master.myalbum.MyAlbumActivity;

/**
 * Start screen with one button per way into the app. Permission_Fragment covers it until storage
 * access is granted; ExitActivity's "ACTION_CLOSE" broadcast finishes it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onRequestPermissionsResult matches this code so it can ignore results of other requests.
     */
    private static final int REQUEST_STORAGE = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnStatusVideo).setOnClickListener(this);
        findViewById(R.id.btnPhotoVideo).setOnClickListener(this);
        findViewById(R.id.btnMyAlbum).setOnClickListener(this);
        findViewById(R.id.btnConsent).setOnClickListener(this);

        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        // From API 33 a receiver of app broadcasts must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }

        if (!hasPermission()) {
            // commitNow adds the fragment synchronously, so it is in place before the request is
            // made and findFragmentById can see it at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.permission_container, new Permission_Fragment()).commitNow();
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_STORAGE);
        }
    }

    private boolean hasPermission() {
        // Returns true only when every entry of PERMISSIONS is granted; one missing permission
        // keeps the fragment up.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void removePermissionFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.permission_container);
        if (fragment != null) {
            // commitNowAllowingStateLoss does not throw if the activity's state was already saved,
            // and the null check makes a second call do nothing.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so it counts as no answer and
        // the fragment stays.
        if (requestCode != REQUEST_STORAGE || grantResults.length == 0) {
            return;
        }
        // A single denial keeps the fragment; for example, write granted with read denied returns
        // here.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        removePermissionFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Access may have been granted from the system settings meanwhile.
        if (hasPermission()) {
            removePermissionFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not listed do nothing. The status and photo buttons differ only in their theme_type
        // and theme_name extras.
        switch (view.getId()) {
            case R.id.btnStatusVideo:
                startActivity(new Intent(this, GalleryActivity.class)
                        .putExtra("theme_type", "status").putExtra("theme_name", "Status"));
                break;
            case R.id.btnPhotoVideo:
                startActivity(new Intent(this, GalleryActivity.class)
                        .putExtra("theme_type", "transition").putExtra("theme_name", "Transition"));
                break;
            case R.id.btnMyAlbum:
                startActivity(new Intent(this, MyAlbumActivity.class));
                break;
            case R.id.btnConsent:
                startActivity(new Intent(this, ChangeConsent_Activity.class));
                break;
        }
    }

    /**
     * Back asks through ExitActivity; its Yes closes this screen with the broadcast.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen stays open beneath ExitActivity until
        // the close broadcast arrives.
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; leaving the receiver registered would leak it past
        // this activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
