package video.status.maker.music.video.master.myalbum;

/**
 * One saved video of My Album and whether it is selected in multi-select mode.
 */
public class VideoModel {
    private String videoPath;
    private boolean selected;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
