/*
 * Holds the icon and name views of one promo app row, found once when the holder is built so that
 * binding never has to search the item view again.
 */
package video.status.maker.music.video.master.FlameApps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import video.status.maker.music.video.master.R;

/**
 * One promo app tile of adview_exit_listitem.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
