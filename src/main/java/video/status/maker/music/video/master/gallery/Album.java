package video.status.maker.music.video.master.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket: its images (ids with their orientations) and its grid items.
 */
public class Album {
    public int ID;
    public String name;
    public long imageIdForThumb;
    public List<Long> imageIdList = new ArrayList<Long>();
    public List<Integer> orientationList = new ArrayList<Integer>();
    public List<GridViewItem> gridItems = new ArrayList<GridViewItem>();
}
