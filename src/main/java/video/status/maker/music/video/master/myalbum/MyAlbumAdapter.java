/*
 * Binds each VideoModel in the host's list to a row with a thumbnail, the file name and delete,
 * share and play controls, and turns taps into ClickOfVideo calls carrying the row's position. A
 * long press switches every row into selection mode through the static MyAlbumActivity.isLongClick
 * flag. In that mode the per-row controls hide and a tap toggles the item's selected flag instead
 * of opening the video. The list is held by reference, so the host changes it and then calls
 * notifyDataSetChanged, which rebinds rows and refreshes the positions their listeners captured.
 */
package video.status.maker.music.video.master.myalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import video.status.maker.music.video.master.R;

public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Null until updateVideoList runs, which must happen before the RecyclerView asks for
     * getItemCount.
     */
    private List<VideoModel> lstVideo;
    private ClickOfVideo clickOfVideo;

    public MyAlbumAdapter(Context context, ClickOfVideo clickOfVideo) {
        this.context = context;
        this.clickOfVideo = clickOfVideo;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_myalbum, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Glide decodes the frame 2000 microseconds into the video as a center-cropped thumbnail,
        // and the placeholder also stands in when decoding fails. Exceptions thrown while building
        // the request are only logged, so the rest of the row still binds.
        try {
            Glide.with(context)
                    .load(lstVideo.get(position).getVideoPath())
                    .apply(new RequestOptions()
                            .frame(2000)
                            .centerCrop()
                            .placeholder(R.drawable.img_no_connection_state)
                            .error(R.drawable.img_no_connection_state)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    ).into(holder.ivBanner);

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvThemeName.setText(new File(lstVideo.get(position).getVideoPath()).getName());
        holder.ivDelete.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_icon_my_album));
        // The static flag decides the layout of every row, which is why each mode change rebinds
        // the whole list.
        if (MyAlbumActivity.isLongClick) {
            holder.rlSelected.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivShare.setVisibility(View.GONE);
            if (lstVideo.get(position).isSelected()) {
                holder.ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_multiple_select_delete_icon));
                holder.rlSelected.setBackground(context.getResources().getDrawable(R.drawable.drawable_delete_bg));
            } else {
                holder.ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_transparent));
                holder.rlSelected.setBackground(context.getResources().getDrawable(R.drawable.drawable_transparent));
            }
        } else {
            holder.rlSelected.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivShare.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // position is fixed at bind time; it stays current because each change to the list is
        // followed by notifyDataSetChanged, which rebinds every row.
        holder.ivDelete.setOnClickListener(view -> {
            clickOfVideo.onDeleteClick(position);
        });
        holder.ivShare.setOnClickListener(view -> {
            clickOfVideo.onShare(position);
        });

        // Enters selection mode with this item selected, telling the host before the full rebind
        // so its selection list matches the flags. Returning true consumes the press, so no plain
        // click follows it.
        holder.itemView.setOnLongClickListener(view -> {
            holder.rlSelected.setVisibility(View.VISIBLE);
            MyAlbumActivity.isLongClick = true;
            lstVideo.get(position).setSelected(true);
            clickOfVideo.onLongClick(position);
            notifyDataSetChanged();
            return true;
        });

        // In selection mode a tap flips the item's selected flag and reports the new state to the
        // host, whose notify call then rebinds and redraws the row.
        holder.itemView.setOnClickListener(view -> {
            if (!MyAlbumActivity.isLongClick) {
                clickOfVideo.onVideoClick(position);
            } else {
                if (lstVideo.get(position).isSelected()) {
                    holder.ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_multiple_select_delete_icon));
                    holder.rlSelected.setBackground(context.getResources().getDrawable(R.drawable.drawable_delete_bg));
                    lstVideo.get(position).setSelected(false);
                    clickOfVideo.onVideoClickLong(position, false);
                } else {
                    holder.ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_transparent));
                    holder.rlSelected.setBackground(context.getResources().getDrawable(R.drawable.drawable_transparent));
                    lstVideo.get(position).setSelected(true);
                    clickOfVideo.onVideoClickLong(position, true);
                }
            }
        });
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes show after a notify.
     */
    public void updateVideoList(List<VideoModel> videoList) {
        this.lstVideo = videoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lstVideo.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivDelete, ivSelected, ivBanner, ivPlay;
        RelativeLayout rlSelected;
        AppCompatTextView tvThemeName;
        LinearLayout ivShare;

        public CustomViewHolder(View view) {
            super(view);
            ivDelete = view.findViewById(R.id.ivDelete);
            ivSelected = view.findViewById(R.id.ivSelected);
            ivBanner = view.findViewById(R.id.ivBanner);
            tvThemeName = view.findViewById(R.id.tvThemeName);
            ivShare = view.findViewById(R.id.ivShare);
            ivPlay = view.findViewById(R.id.ivPlay);
            rlSelected = view.findViewById(R.id.rlSelected);
        }
    }
}
