/*
 * Fragment that only inflates the permission_fragment layout and adds no behaviour of its own.
 */
package video.status.maker.music.video.master.FlameApps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import video.status.maker.music.video.master.R;

public class Permission_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container.
         return inflater.inflate(R.layout.permission_fragment, container, false);
    }

}
