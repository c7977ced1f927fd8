/*
 * Builds one pager page per AudioFolderModel: each page inflates layout_pager, finds its
 * CustomRecyclerView and hands it with the page index to the subclass's setAdapter to fill.
 */
package video.status.maker.music.video.master.music.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import video.status.maker.music.video.master.R;

public abstract class ViewPagerAdapter extends PagerAdapter {

    private List<AudioFolderModel> lstAudio = new ArrayList<>();
    private Context context;

    public ViewPagerAdapter(Context context, List<AudioFolderModel> lstAudio) {
        this.context = context;
        this.lstAudio = lstAudio;
    }

    @Override
    public int getCount() {
        return lstAudio.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned from instantiateItem is the page view itself, so a page matches only
        // its own view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.layout_pager, container, false);
        CustomRecyclerView rvAudio = v.findViewById(R.id.rvAudio);
        setAdapter(position,rvAudio);

        // The page is added to the container here, since PagerAdapter leaves adding it to
        // instantiateItem.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires layout_pager's root to be a RelativeLayout; any other root throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    public abstract void setAdapter(int position,CustomRecyclerView rvAudio);

}
