/*
 * Turns taps on a RecyclerView's child views into item clicks that carry the adapter position.
 * addTo stores the instance as the RecyclerView's tag, so repeated calls reuse it. The constructor
 * puts one shared click listener on the children that already exist and on every child attached
 * later. That listener forwards each tap to whatever OnItemClickListener is set at the moment of
 * the tap.
 */
package video.status.maker.music.video.master.FlameApps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on a RecyclerView's children with their adapter position. Also holds the AES key
 * of PrefManager.host_url.
 */
public class ItemClickSupport {
    public static final String password = "5CIgRRG1ZLSO20Rj";

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION, for example while the holder's item is being
            // removed; such taps are dropped.
            int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // addTo finds this instance again through the tag, and setting it replaces any other tag
        // the view had.
        mRecyclerView.setTag(this);
        // Children laid out before attaching get the listener here, because the attach callback
        // only sees children attached later.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Returns the support already attached to this view, or attaches a new one.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        if (view.getTag() instanceof ItemClickSupport) {
            return (ItemClickSupport) view.getTag();
        }
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
