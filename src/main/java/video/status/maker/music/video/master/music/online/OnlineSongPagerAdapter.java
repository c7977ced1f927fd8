package video.status.maker.music.video.master.music.online;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OnlineSongPagerAdapter extends FragmentPagerAdapter {
    public OnlineSongPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public Fragment getItem(int i) {
        return i == 0 ? new Jazz_Fragment() : i == 1 ? new Classical_Fragment() : i == 2 ? new Folk_Fragment() : i == 3 ? new Hiphop_Fragment() : i == 4 ? new Rock_Fragment() : i == 5 ? new Electronic_Fragment() : i == 6 ? new House_Fragment() : null;
    }

    public int getCount() {
        return 7;
    }

    @Nullable
    public CharSequence getPageTitle(int i) {
        return i == 0 ? "JAZZ" : i == 1 ? "CLASSICAL" : i == 2 ? "FOLK" : i == 3 ? "HIP HOP" : i == 4 ? "ROCK" : i == 5 ? "ELECTRONIC" : i == 6 ? "HOUSE" : null;
    }
}
