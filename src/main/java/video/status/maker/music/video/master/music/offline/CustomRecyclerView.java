/*
 * Keeps an empty view and itself in opposite visibility. Whenever the adapter is swapped, the
 * empty view is set, or the adapter reports a full change, an insert or a removal, it counts the
 * rows and shows exactly one of the two. Callers may set the empty view before or after the
 * adapter, since both setters recheck. setEmptyData and changeTextColor only touch the empty
 * view's children, and they do nothing while it is unset.
 */
package video.status.maker.music.video.master.music.offline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import video.status.maker.music.video.master.R;

/**
 * RecyclerView that shows an empty view instead of itself while its adapter has no rows. The
 * empty view holds an ImageView R.id.ivBanner and TextViews R.id.tvTitle and R.id.tvMsg.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only full changes, inserts and removals are watched; range changes and moves keep the row
     * count, so they need no check.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // The observer moves from the old adapter to the new one, so an adapter no longer
            // shown cannot toggle the views.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Fills the empty view: the title, the image and, when showMessage is true, the message
     * (otherwise the message view is hidden).
     */
    public void setEmptyData(String title, String message, int imageRes, boolean showMessage) {
        if (emptyView == null) {
            return;
        }
        TextView tvTitle = emptyView.findViewById(R.id.tvTitle);
        TextView tvMsg = emptyView.findViewById(R.id.tvMsg);
        ImageView ivBanner = emptyView.findViewById(R.id.ivBanner);
        // Each child is looked up by id and skipped when the empty view lacks it.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvMsg != null) {
            tvMsg.setText(message);
            tvMsg.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        }
        if (ivBanner != null) {
            ivBanner.setImageResource(imageRes);
        }
    }

    public void changeTextColor(int color) {
        if (emptyView == null) {
            return;
        }
        TextView tvTitle = emptyView.findViewById(R.id.tvTitle);
        TextView tvMsg = emptyView.findViewById(R.id.tvMsg);
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
        if (tvMsg != null) {
            tvMsg.setTextColor(color);
        }
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, so the empty view shows before any adapter is set.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
