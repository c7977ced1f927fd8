/*
 * Backs a GridView with a list of GridViewItem cells. It inflates gallery_grid_item only when no
 * recycled view is given, and fills the cell on every call. The public items list is read on each
 * getCount and getView, so replacing or changing it and then calling notifyDataSetChanged redraws
 * the grid.
 */
package video.status.maker.music.video.master.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import video.status.maker.music.video.master.R;

/**
 * Grid of folders or images. GalleryActivity swaps items to change level and then notifies.
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    public List<GridViewItem> items;

    public GalleryAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the ids change whenever items is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        }
        GridViewItem item = items.get(position);
        ImageView imageViewThumb = convertView.findViewById(R.id.imageViewThumb);
        TextView textViewFolderName = convertView.findViewById(R.id.textViewFolderName);
        TextView textViewImageCount = convertView.findViewById(R.id.textViewImageCount);
        TextView textViewSelectedItemCount = convertView.findViewById(R.id.textViewSelectedItemCount);

        // The thumbnail is loaded on the calling thread each time a cell is bound, recycled cells
        // included.
        imageViewThumb.setImageBitmap(GalleryUtility.getThumbnailBitmap(context, item.imageIdForThumb, item.orientation));
        textViewFolderName.setText(item.folderName);
        // imageCount is a String, so setText shows it as text rather than reading it as a resource
        // id.
        textViewImageCount.setText(item.imageCount);
        textViewFolderName.setVisibility(item.isDirectory ? View.VISIBLE : View.GONE);
        textViewImageCount.setVisibility(item.isDirectory ? View.VISIBLE : View.GONE);
        textViewSelectedItemCount.setText(String.valueOf(item.selectedItemCount));
        // INVISIBLE rather than GONE keeps the badge's space, so cells keep the same layout
        // whether an image is picked or not.
        textViewSelectedItemCount.setVisibility(item.selectedItemCount > 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
