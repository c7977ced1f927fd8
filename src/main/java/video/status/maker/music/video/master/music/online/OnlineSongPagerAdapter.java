/*
 * Backs a seven-tab pager of music categories. getItem and getPageTitle use the same index order,
 * so each tab's title matches its fragment, from jazz at 0 to house at 6.
 */
package video.status.maker.music.video.master.music.online;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OnlineSongPagerAdapter extends FragmentPagerAdapter {
    public OnlineSongPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public Fragment getItem(int position) {
        // A new fragment is created for every index the pager asks for; indices past 6 give null,
        // and getCount keeps requests within 0 to 6.
        return position == 0 ? new Jazz_Fragment() : position == 1 ? new Classical_Fragment() : position == 2 ? new Folk_Fragment() : position == 3 ? new Hiphop_Fragment() : position == 4 ? new Rock_Fragment() : position == 5 ? new Electronic_Fragment() : position == 6 ? new House_Fragment() : null;
    }

    public int getCount() {
        return 7;
    }

    @Nullable
    public CharSequence getPageTitle(int position) {
        // Titles are upper-case labels in the same order as getItem.
        return position == 0 ? "JAZZ" : position == 1 ? "CLASSICAL" : position == 2 ? "FOLK" : position == 3 ? "HIP HOP" : position == 4 ? "ROCK" : position == 5 ? "ELECTRONIC" : position == 6 ? "HOUSE" : null;
    }
}
