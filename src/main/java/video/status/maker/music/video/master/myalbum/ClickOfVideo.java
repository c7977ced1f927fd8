/*
 * Callbacks a video list adapter fires to its host, each carrying the tapped row's position.
 */
package video.status.maker.music.video.master.myalbum;

public interface ClickOfVideo {

    void onDeleteClick(int pos);
    void onLongClick(int pos);
    void onShare(int pos);
    void onVideoClick(int pos);
    void onVideoClickLong(int pos, boolean isAdd);
}
